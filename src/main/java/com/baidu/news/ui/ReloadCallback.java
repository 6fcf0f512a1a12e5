/*
 * Responds to a download error by saving the owner's news item again through the owner's adapter,
 * keyed by that item's news id.
 */
package com.baidu.news.ui;

import com.baidu.news.offline.OfflineManager.DownloadStateListener;

class ReloadCallback implements DownloadStateListener {
    final DeleteCollectClickListener owner;

    ReloadCallback(DeleteCollectClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadError() {
        owner.adapter.saveNews(owner.news, owner.news.newsId);
    }
}
