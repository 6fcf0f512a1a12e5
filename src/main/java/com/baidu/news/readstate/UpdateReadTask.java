/*
 * Applies one read or unread change for a news item to the manager's in-memory set and
 * read-history database, then sets the item's hasRead flag.
 */
package com.baidu.news.readstate;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class UpdateReadTask implements  Runnable {
    final ReadManagerImpl manager;
    final News news;
    final boolean read;

    UpdateReadTask(ReadManagerImpl manager, News news, boolean read){
        this.manager = manager;
        this.news = news;
        this.read = read;
    }

    @Override
    public void run() {
        // A null item or empty id is ignored entirely, leaving hasRead unchanged.
        if (news == null || AppUtils.isEmpty(news.newsId)) {
            return;
        }

        if (read) {
            // Checking the map first skips the database write when the state already matches.
            if (!manager.readNids.containsKey(news.newsId)) {
                LogUtil.logLong(ReadManagerImpl.TAG,"===== 2 updateIsRead mNid="+news.newsId);
                manager.readNids.put(news.newsId, news.newsId);
                manager.dbHelper.insertReadHistory(news.newsId);
            }
        } else {
            if (manager.readNids.containsKey(news.newsId)) {
                manager.readNids.remove(news.newsId);
                manager.dbHelper.deleteReadHistory(news.newsId);
            }
        }
        news.hasRead = read;
    }
}
