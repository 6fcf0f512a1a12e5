/*
 * Feeds a suggestion list with one KeywordItemView per entry. It holds the caller's list itself,
 * so changes to that list show once the adapter is notified. The current keyword and theme are
 * stored here and handed to every row as it is bound.
 */
package com.baidu.news.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.attention.ui.items.KeywordItemView;

import java.util.ArrayList;

/**
 * The suggestions for the typed text, the typed text highlighted in each.
 */
public class SearchSuggestAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> items;
    /**
     * Null until setKeyword is called; rows are then bound with a null keyword.
     */
    private String keyword;
    private ThemeMode viewMode = ThemeMode.LIGHT;

    public SearchSuggestAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setViewMode(ThemeMode viewMode) {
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
        // The position is the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled KeywordItemView is reused; any other convertView, or null, gets a new
        // row.
        KeywordItemView view = convertView instanceof KeywordItemView ? (KeywordItemView) convertView
                : new KeywordItemView(context);
        // Set on every bind, so a recycled row takes the current keyword and not the one it showed
        // before.
        view.setKeyword(keyword);
        view.bind(position, items.get(position), viewMode);
        return view;
    }
}
