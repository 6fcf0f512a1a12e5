/*
 * Opens the adapter's popup for one news row, anchored at the clicked view. It uses the bind-time
 * position and the adapter's theme as read at click time.
 */
package com.baidu.news.attention.ui;

import android.view.View;

import com.baidu.news.model.News;

class NewsItemClickListener implements View.OnClickListener {

    final BaseAttentionAdapter adapter;
    final News news;
    final int position;

    NewsItemClickListener(BaseAttentionAdapter adapter, News news, int position) {
        this.adapter = adapter;
        this.news = news;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.clickListener) {
            adapter.clickListener.show(v, news, adapter.theme, position);
        }
    }
}
