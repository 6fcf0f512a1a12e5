/*
 * Wraps the read_history SQLite table, which holds one row per news id (nid is the primary key)
 * plus the time it was recorded, as text. Table creation, listing and counting catch and log
 * errors, returning an empty list or 0 on failure. Insert, delete and trim work on the database
 * passed to the constructor, the last two inside their own transactions.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻阅读历史记录DB表
 */
public class ReadHistoryTable {

    public ReadHistoryTable(SQLiteDatabase db) {
        this.mDb = db;
    }

    /**
     * 建立阅读历史记录表
     */
    public void createTable() {
        try {
            // IF NOT EXISTS leaves an existing table and its rows untouched on repeated calls.
            mDb.execSQL("CREATE TABLE IF NOT EXISTS read_history (nid TEXT PRIMARY KEY,timestamp TEXT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong("database", e.toString());
        }
    }

    /**
     * 获取阅读历史记录
     */
    public List<String> getReadNids() {
        List<String> mReadList = new ArrayList<String>();

        Cursor cursor = null;
        try {
            cursor = mDb.query("read_history",
                    null, null, null, null, null, null);

            // No ordering is requested, so ids come back in whatever order SQLite returns them.
            while (cursor != null && cursor.moveToNext()) {
                String nid = cursor.getString(cursor.getColumnIndex("nid"));
                mReadList.add(nid);
            }
        } catch (Exception e) {
            LogUtil.logNews("queryHistory exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mReadList;
    }

    /**
     * 获取阅读历史记录的条目数目
     */
    public int countHistory() {
        int count = 0;

        Cursor cursor = null;
        try {
            // Every row is fetched just to take the cursor's count; on any error 0 is returned.
            cursor = mDb.query("read_history",
                    null, null, null, null, null, null);

            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            LogUtil.logNews("countHistory exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    public synchronized void insertRead(String nid) {
        if (nid == null || nid.equals("")) {
            return;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("nid", nid);
        // Text of the form yyyy-mm-dd hh:mm:ss.f, which sorts in time order for trimHistory's
        // ORDER BY.
        initialValues.put("timestamp",
                new Timestamp(System.currentTimeMillis()).toString());
        // replace on the nid key overwrites an existing row, so re-reading an id refreshes its
        // timestamp instead of adding a duplicate.
        long ret = mDb.replace("read_history", null, initialValues);
        LogUtil.logLong("database", "result:" + ret);
    }

    public synchronized void deleteRead(String nid) {
        mDb.beginTransaction();
        try {
            mDb.delete("read_history", "nid=?", new String[] {nid});
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * 剔除多余阅读历史（删除最早的 deleteCount 条）
     */
    public void trimHistory(int deleteCount) {
        mDb.beginTransaction();
        try {
            // Removes the deleteCount rows with the smallest timestamps; for example, 1000 removes
            // the 1000 earliest-recorded ids.
            mDb.execSQL("delete from read_history where rowid in (select rowid from read_history order by timestamp asc "
                    + "limit " + deleteCount + ");");
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    private SQLiteDatabase mDb = null;
}
