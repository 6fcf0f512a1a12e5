/*
 * Handles taps on search result rows. It counts a click event, logs the click through the
 * presenter with the keyword, position and News, then opens the item. Long presses do nothing.
 */
package com.baidu.news.attention.ui;

import android.view.View;

import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.model.News;
import com.baidu.news.ui.NewsListAdapter2;

class SearchResultItemListener implements NewsListAdapter2.OnItemActionListener {
    final SearchAttentionActivity activity;

    SearchResultItemListener(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Positions outside the result adapter's content are ignored. searchResults is indexed
        // with the same position, so it must stay in step with the adapter.
        if (position >= 0 && position < activity.resultAdapter.getContentCount()) {
            News news = activity.searchResults.get(position);
            StatHelper2.onEvent(NewsApplication.getContext(), "search_news_click",
                    "\u641c\u7d22\u7ed3\u679c\u9875-\u65b0\u95fb\u7ed3\u679c\u70b9\u51fb\u91cf");
            activity.presenter.logSearchResultClick(activity.keyword, position, news);
            activity.openNewsItem(activity.keyword, position, news);
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
    }
}
