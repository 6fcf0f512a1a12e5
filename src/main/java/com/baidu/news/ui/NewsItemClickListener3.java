/*
 * Click handler for a row's unlike button outside edit mode: it opens the adapter's dislike popup
 * anchored to the clicked view with the row's news, position and the adapter's theme, and does
 * nothing when no popup is set.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.model.News;

class NewsItemClickListener3 implements View.OnClickListener {

    final News news;

    final NewsListAdapter adapter;

    final int position;

    NewsItemClickListener3(final NewsListAdapter adapter, final News news, final int position) {
        super();
        this.adapter = adapter;
        this.news = news;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // The theme is read at click time, so it reflects the last notifyDataSetChanged.
        if (adapter.dislikePopup != null) {
            adapter.dislikePopup.show(view, news, adapter.theme, position);
        }
    }
}
