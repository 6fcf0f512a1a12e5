/*
 * Transaction that writes a batch of News for one tab with insert-or-replace and then trims that
 * tab to its newest rows.
 */
package com.baidu.news.feedcache;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;

import java.util.ArrayList;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class InsertFeedsTask extends DbTransaction {
    final FeedDao owner;
    final ArrayList newsList;
    final String tabId;

    InsertFeedsTask(FeedDao owner, ArrayList newsList, String tabId) {
        super();
        this.owner = owner;
        this.newsList = newsList;
        this.tabId = tabId;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        long startTime = System.currentTimeMillis();
        boolean insertSuc = true;
        News news = null;
        ContentValues values = new ContentValues();
        int count = newsList.size();
        // 新闻列表倒序插入
        for (int i = count - 1; i >= 0; i--) {
            news = (News) newsList.get(i);
            // One ContentValues object is reused, so it is cleared each time; tabid is added after
            // fillContentValues because that method does not set it.
            values.clear();
            owner.fillContentValues(news, values);
            values.put(FeedDao.FeedColumn.tabid.name(), tabId);
            try {
                // replace overwrites any existing row with the same nid and tabid, so inserting an
                // item again updates its data and pulltime.
                db.replace("feedlist", null, values);
                LogUtil.logLong(FeedDao.TAG, "insert data : tabID=" + tabId + ", news=" + news.title);
            } catch (SQLException e) {
                // One failed row makes the method return false, and DbTransaction then rolls back
                // the whole batch, including the trim.
                insertSuc = false;
                ThrowableExtension.printStackTrace(e);
            }
        }
        owner.trimFeeds(db, tabId);
        long endTime = System.currentTimeMillis();
        LogUtil.logLong(FeedDao.TAG, "insert data costs time: " + (endTime - startTime) + "ms");
        return insertSuc;
    }
}
