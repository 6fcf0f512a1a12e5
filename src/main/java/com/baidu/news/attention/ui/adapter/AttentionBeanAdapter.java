/*
 * Adapts a list of AttentionBean into centred TextView cells that show each bean's mForumName in
 * the day or night name colour. The view mode is read from ReaderSettingsProvider when the adapter
 * is built and again in updateViewMode, which redraws every cell. getView uses only that stored
 * mode, so cells keep their old colour until updateViewMode runs.
 */
package com.baidu.news.attention.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.player.ReaderSettingsProvider;

import java.util.List;

/**
 * The follow home's header row: one cell a pinned followed item, by its name, in the list's order.
 */
public class AttentionBeanAdapter extends BaseAdapter {
    private final Context context;
    private final List<AttentionBean> beans;
    private ThemeMode viewMode;

    public AttentionBeanAdapter(Context context, List<AttentionBean> beans) {
        this.context = context;
        this.beans = beans;
        viewMode = ReaderSettingsProvider.getInstance().getViewMode();
    }

    public void updateViewMode() {
        viewMode = ReaderSettingsProvider.getInstance().getViewMode();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // beans is read with no null check, so the list given to the constructor must not be null.
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only when it is a TextView; any other view is dropped for a new
        // cell. Gravity, padding, text and colour are set again on each call, so a reused cell
        // keeps nothing from its last item.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.attention_news_header_padding);
        cell.setPadding(padding, 0, padding, 0);
        cell.setText(beans.get(position).mForumName);
        cell.setTextColor(ResourceUtil.getColor(viewMode == ThemeMode.LIGHT
                ? R.color.attention_item_name_day : R.color.attention_item_name_night));
        return cell;
    }
}
