/*
 * Triggers loading of more search results when the result list nears its end. Each scroll-state
 * change stores the last visible position in searchOffset and the adapter's item count in
 * loadState. From these values, hasMore and pendingSearch, it decides whether to call
 * setLoadingStatus(true) and loadMoreResults.
 */
package com.baidu.news.attention.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final SearchAttentionActivity activity;

    LoadMoreScrollListener(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Expects the list to use a LinearLayoutManager; any other manager fails this cast.
        LinearLayoutManager layoutManger = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        activity.searchOffset = layoutManger.findLastVisibleItemPosition();
        activity.loadState = recyclerView.getAdapter().getItemCount();
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // The idle state sets pendingSearch, which disables the second check below. For
                // example, with 40 items the last visible position must be 35 or more to load.
                activity.pendingSearch = true;
                // 接近列表末尾时加载更多数据
                if (activity.searchOffset + 5 >= activity.loadState
                        && activity.loadState != 0 && activity.hasMore) {
                    activity.setLoadingStatus(true);
                    activity.loadMoreResults();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                activity.pendingSearch = false;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                activity.pendingSearch = false;
                break;
            default:
                break;
        }
        // This check runs for the dragging and settling states, and for other states when
        // pendingSearch was already false. It requires the last visible position to equal the item
        // count exactly.
        if (!activity.pendingSearch &&
                activity.searchOffset == activity.loadState
                && activity.loadState != 0 && activity.hasMore) {
            activity.setLoadingStatus(true);
            activity.loadMoreResults();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx,
                                     int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
