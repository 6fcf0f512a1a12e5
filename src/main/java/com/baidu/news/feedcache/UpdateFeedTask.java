/*
 * Runnable that replaces the stored JSON of one news item under one tab, and does so only if that
 * row already exists.
 */
package com.baidu.news.feedcache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.news.model.News;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class UpdateFeedTask implements Runnable {
    final FeedDao owner;
    final News news;
    final String tabId;

    UpdateFeedTask(FeedDao owner, News news, String tabId) {
        this.owner = owner;
        this.news = news;
        this.tabId = tabId;
    }

    @Override
    public void run() {
        try {
            if (owner.isExist(news, tabId)) {
                SQLiteDatabase db = owner.helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Only the data column changes; nid, tabid and pulltime keep their stored values,
                // so the row's place in page order stays the same.
                values.put(FeedDao.FeedColumn.data.name(), news.toJsonString());
                db.update("feedlist", values, FeedDao.FeedColumn.nid.name() + "=? and "
                        + FeedDao.FeedColumn.tabid.name() + "=?", new String[] {news.newsId, tabId});
            }
        } catch (Exception e) {
            // Errors are logged and dropped, and nothing reports whether the update happened.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
