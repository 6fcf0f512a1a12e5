/*
 * Adapter over a list of query strings that it shares with its owner: setData replaces the
 * reference, and onRemove edits the list in place. Each row is a HistoryItemView, reused when the
 * recycled view is one, and bound to its position, its query and the current theme mode, with this
 * adapter as its remove listener.
 */
package com.baidu.news.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.attention.ui.items.HistoryItemView;
import com.baidu.news.events.SearchHistoryRemovedEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The search page's history rows. A row's remove icon drops its query from the list and posts a
 * SearchHistoryRemovedEvent, on which the page removes it from the stored history.
 */
public class SearchHistoryAdapter extends BaseAdapter implements HistoryItemView.OnHistoryItemRemoveListener {

    private final Context context;
    private ArrayList<String> items;
    private ThemeMode viewMode = ThemeMode.LIGHT;

    public SearchHistoryAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(ArrayList<String> items) {
        // Does not call notifyDataSetChanged, so the caller must do so or the list keeps showing
        // the old rows.
        this.items = items;
    }

    /**
     * Takes effect on the next getView; rows already on screen keep their old mode until they are
     * bound again.
     */
    public void setViewMode(ThemeMode viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public int getCount() {
        // A null list shows no rows. getItem and getView assume a list is set, because the list
        // view only asks for positions below getCount.
        return items == null ? 0 : items.size();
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
        HistoryItemView view = convertView instanceof HistoryItemView ? (HistoryItemView) convertView
                : new HistoryItemView(context);
        view.setOnHistoryItemRemoveListener(this);
        view.bind(position, items.get(position), viewMode);
        return view;
    }

    @Override
    public void onRemove(int position, String item) {
        // Removes by value, not by position, so when the same query appears twice, the first equal
        // entry is removed, which may not be the row that was tapped.
        items.remove(item);
        notifyDataSetChanged();
        // The event goes out after the row is removed from this list, and it carries only the
        // query text, not the position.
        SearchHistoryRemovedEvent event = new SearchHistoryRemovedEvent();
        event.keyword = item;
        EventBus.getDefault().post(event);
    }
}
