/*
 * Items live in the items list, which setMenuItems refills and the inner adapter reads on every
 * rebind. setupViewMode stores the theme in viewMode, recolours the grid background and rebinds,
 * so row text colours follow the theme. The frame fills its parent while the grid sits at its
 * bottom, and the menu stays gone until show is called.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ui.widget.tag.TextTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu shown over a page on a long click: a grid of text items at the bottom. A tapped item
 * reaches the item click listener with the item's value as the clicked view's id; a tap beside
 * the grid hides the menu.
 */
public class LongClickMenu extends FrameLayout {

    private final GridView gridView;
    /**
     * Holds the caller's items in its own list, so later changes to the passed list reach the grid
     * only through another setMenuItems call.
     */
    private final List<TextTag> items = new ArrayList<TextTag>();
    private ThemeMode viewMode = ThemeMode.LIGHT;

    public LongClickMenu(Context context) {
        this(context, null);
    }

    public LongClickMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new GridView(context);
        gridView.setAdapter(new MenuAdapter());
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        setVisibility(View.GONE);
        // Runs last, after the adapter is set, because setupViewMode calls notifyDataSetChanged on
        // the grid's adapter.
        setupViewMode(viewMode);
    }

    /**
     * numColumns as GridView takes it: -1 (AUTO_FIT) fits as many items in a row as there is room.
     */
    public void setMenuItems(List<? extends TextTag> menuItems, int numColumns) {
        items.clear();
        items.addAll(menuItems);
        gridView.setNumColumns(numColumns);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    public void setupViewMode(ThemeMode mode) {
        viewMode = mode;
        boolean day = mode == ThemeMode.LIGHT;
        gridView.setBackgroundColor(getResources().getColor(
                day ? R.color.common_non_pic_mask_bg_day : R.color.common_non_pic_mask_bg_night));
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public TextTag getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the same value as the view id set in getView, so a click listener gets the
            // item's value both as the id argument and from the view.
            return items.get(position).value;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and every property below is set again, so a row that last
            // showed another item or theme is fully rewritten.
            TextView textView = convertView instanceof TextView ? (TextView) convertView
                    : new TextView(parent.getContext());
            TextTag item = getItem(position);
            textView.setId(item.value);
            textView.setText(item.text);
            textView.setGravity(Gravity.CENTER);
            // 16dp converted to pixels; at density 2.0 this gives 32 px, with any fraction dropped
            // by the int cast.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            // The text colour comes from viewMode at bind time, which is why setupViewMode rebinds
            // the rows.
            textView.setTextColor(getResources().getColor(viewMode == ThemeMode.LIGHT
                    ? R.color.tv_bottombar_menu_title_day : R.color.tv_bottombar_menu_title_night));
            return textView;
        }
    }
}
