/*
 * Opens one news item: the click passes the url and News captured at construction to
 * owner.onShowNews.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.model.News;

class ItemClickListener implements View.OnClickListener {
    final NewsDetailFragment2 owner;
    final String url;
    final News news;

    ItemClickListener(NewsDetailFragment2 owner,String url,News news) {
        this.owner = owner;
        this.url = url;
        this.news = news;
    }

    @Override
    public void onClick(View v) {
        owner.onShowNews(this.url, this.news);
    }
}
