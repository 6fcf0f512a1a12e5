/*
 * Transaction that deletes every cached row of one tab and leaves other tabs untouched, unlike
 * FeedDbHelper.deleteAllFeeds, which empties the whole table.
 */
package com.baidu.news.feedcache;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class ClearFeedsTask extends DbTransaction {
    final FeedDao owner;
    final String tabId;

    ClearFeedsTask(FeedDao owner, String tabId) {
        super();
        this.owner = owner;
        this.tabId = tabId;
    }

    @Override
    protected boolean doInTransaction(SQLiteDatabase db) {
        long startTime = System.currentTimeMillis();
        // Starts true and only a thrown SQLException turns it false, so deleting zero rows still
        // counts as success.
        boolean deleteSuc = true;
        try {
            String sql = "delete from feedlist where " + FeedDao.FeedColumn.tabid.name() + "=?";
            db.execSQL(sql, new Object[] {tabId});
            LogUtil.logLong(FeedDao.TAG, "deleteAllFeeds clearSql is:" + sql);
        } catch (SQLException e) {
            // Returning false makes DbTransaction skip setTransactionSuccessful, so the delete is
            // rolled back and wasSuccessful reports false.
            deleteSuc = false;
            ThrowableExtension.printStackTrace(e);
        }

        long endTime = System.currentTimeMillis();
        LogUtil.logLong(FeedDao.TAG, "delete all feeds costs time: " + (endTime - startTime) + "ms");
        return deleteSuc;
    }
}
