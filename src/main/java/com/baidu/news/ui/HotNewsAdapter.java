/*
 * Shows news titles in a ListView, one TextView a row. It reads the caller's list directly, so
 * additions show after notifyDataSetChanged. The text colour follows the stored theme mode.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * The hot news of the search page, one title a row.
 */
class HotNewsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<News> items;
    private ThemeMode viewMode = ThemeMode.LIGHT;

    HotNewsAdapter(Context context, ArrayList<News> items) {
        this.context = context;
        this.items = items;
    }

    void setViewMode(ThemeMode viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView. Otherwise the item layout is
        // inflated without a parent, and its root must be a TextView for the cast to succeed.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) View.inflate(context, R.layout.search_hot_news_item, null);
        view.setText(items.get(position).title);
        // LIGHT picks one colour and any other mode the other. setViewMode affects only rows drawn
        // after it.
        view.setTextColor(context.getResources().getColor(viewMode == ThemeMode.LIGHT
                ? R.color.color_ff313138 : R.color.color_ff727272));
        return view;
    }
}
