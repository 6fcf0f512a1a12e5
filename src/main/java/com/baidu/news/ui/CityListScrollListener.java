/*
 * Scroll listener for the city list that checks the pendingRefresh flag set by index touches
 * before doing anything on scroll; changes of scroll state are ignored.
 */
package com.baidu.news.ui;

import android.widget.AbsListView;

class CityListScrollListener implements AbsListView.OnScrollListener {

    final ChooseCityActivity activity;

    CityListScrollListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (!activity.pendingRefresh) {
            activity.indexView.getVisibility();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
