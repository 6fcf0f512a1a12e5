/*
 * Opens the adapter's dislike popup for one news item, anchored on the clicked view, with the
 * adapter's view mode and the item's position; clicks do nothing while no popup is set.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.model.News;

class NewsItemClickListener4 implements View.OnClickListener {
    final NewsListAdapter2 adapter;
    final News news;
    final int position;

    NewsItemClickListener4(NewsListAdapter2 adapter, News news, int position) {
        this.adapter = adapter;
        this.news = news;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.dislikePopup != null) {
            // The view mode is read at click time, so it reflects refreshViewMode.
            adapter.dislikePopup.show(v, news, adapter.viewMode, position);
        }
    }
}
