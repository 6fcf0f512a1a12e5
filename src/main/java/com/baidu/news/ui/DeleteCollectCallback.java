/*
 * Holds a favourite and its list position until the user confirms, then calls
 * CollectFragment.deleteCollect with the item's newsId as the id. A favourite with an empty id is
 * left in place.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.offline.OfflineManager;

class DeleteCollectCallback implements OfflineManager.DownloadStateListener {

    final CollectFragment fragment;

    final News news;

    final int position;

    DeleteCollectCallback(CollectFragment fragment, News news, int position) {
        this.fragment = fragment;
        this.news = news;
        this.position = position;
    }

    @Override
    public void onDownloadError() {
        this.fragment.deleteCollect(news,news.newsId,position);
    }
}
