/*
 * Builds one vertical row for each AttentionGroup: a name label above a ViewPager of that group's
 * items. The label is left out for the group whose category name equals
 * AttentionInitFragment.TOP_CATEGORY, which gets an AttentionTopAdapter; every other group gets an
 * AttentionGroupAdapter. Page adapters are cached by position, so a rebuilt row keeps its adapter.
 * reset clears that cache before the groups are reloaded, and refreshViewMode passes the theme
 * change to each cached adapter before it redraws the list.
 */
package com.baidu.news.attention.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.attention.model.AttentionInitData;
import com.baidu.news.attention.ui.AttentionInitFragment;
import com.baidu.news.player.ReaderSettingsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the follow cold start: one a group, its name over a pager of its items (the top
 * recommendations one an page, the other groups three a page). A click on an item's button selects
 * it and tells the listener.
 */
public class AttentionInitAdapter extends BaseAdapter {
    private final Context context;
    private final List<AttentionInitData.AttentionGroup> groups;
    private final AttentionAdapter.AttentionAdapterListener listener;
    /**
     * Holds one page adapter for each group position; a slot stays null until getView first builds
     * that row.
     */
    private final List<PagerAdapter> pagers = new ArrayList<PagerAdapter>();

    public AttentionInitAdapter(Context context, List<AttentionInitData.AttentionGroup> groups,
                                AttentionAdapter.AttentionAdapterListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    /** Forgets the pages built for the groups shown before a reload. */
    public void reset() {
        pagers.clear();
    }

    public void refreshViewMode() {
        for (PagerAdapter pager : pagers) {
            // Null slots are skipped. Any other entry that is not an AttentionTopAdapter is cast
            // to AttentionGroupAdapter, because getView creates only these two kinds.
            if (pager instanceof AttentionTopAdapter) {
                ((AttentionTopAdapter) pager).changeViewMode();
            } else if (pager != null) {
                ((AttentionGroupAdapter) pager).changeViewMode();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttentionInitData.AttentionGroup group = groups.get(position);
        // convertView is ignored. Each call builds a new row and a new ViewPager, and only the
        // page adapter comes from the cache.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        boolean top = TextUtils.equals(group.getCategoryName(), AttentionInitFragment.TOP_CATEGORY);
        if (!top) {
            TextView name = new TextView(context);
            name.setText(group.getCategoryName());
            name.setTextColor(ResourceUtil.getColor(
                    ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT
                            ? R.color.attention_item_name_day : R.color.attention_item_name_night));
            row.addView(name);
        }
        // Pads the cache with nulls until position is a valid index. For example, with size 1 and
        // position 3 the loop adds three nulls, at indices 1 to 3.
        while (pagers.size() <= position) {
            pagers.add(null);
        }
        if (pagers.get(position) == null) {
            pagers.set(position, top ? new AttentionTopAdapter(context, group.getData(), listener)
                    : new AttentionGroupAdapter(context, group.getData(), listener));
        }
        ViewPager pager = new ViewPager(context);
        // Each new pager gets a freshly generated id, so pagers in different rows never share one.
        pager.setId(View.generateViewId());
        pager.setAdapter(pagers.get(position));
        // The row wraps its content, so the pager's height is set in pixels from
        // attention_init_pager_height.
        row.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.attention_init_pager_height)));
        return row;
    }
}
