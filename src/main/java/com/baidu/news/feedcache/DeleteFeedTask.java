/*
 * Transaction that removes the cached row of one news item under one tab, matched by its nid and
 * tabid.
 */
package com.baidu.news.feedcache;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class DeleteFeedTask extends DbTransaction {
    final FeedDao owner;
    final News news;
    final String tabId;

    DeleteFeedTask(FeedDao owner, News news, String tabId) {
        super();
        this.owner = owner;
        this.news = news;
        this.tabId = tabId;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        boolean isDeleteSuc = false;
        long start = System.currentTimeMillis();
        // nid and tabid together form the table's primary key, so at most one row matches.
        String[] arrayString = new String[] {news.newsId, tabId};
        try {
            db.delete(
                    "feedlist",
                    FeedDao.FeedColumn.nid.name() + "=? and " + FeedDao.FeedColumn.tabid.name()
                            + "=?", arrayString);
            // Set whether or not a row matched: deleting nothing still counts as success and
            // commits, and only an SQLException makes the method return false and roll back.
            isDeleteSuc = true;
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }

        long end = System.currentTimeMillis();
        LogUtil.logLong(FeedDao.TAG, "delete feed costs time: " + (end - start) + "ms");
        return isDeleteSuc;
    }
}
