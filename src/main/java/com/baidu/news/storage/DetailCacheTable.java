/*
 * Caches detail content as text in table detail_cache, one row per string key. saveDetail writes
 * with replace, so saving under an existing key overwrites its content, and getAllDetails reads
 * every row back as key/content pairs. SQL errors are printed and swallowed rather than thrown.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

/**
 * A table caching detail content by key.
 */
public class DetailCacheTable {
    private static final String TAG = "com.baidu.news.ai.i";

    /**
     * Handle owned by the caller; this class neither opens nor closes it.
     */
    private SQLiteDatabase database = null;

    /**
     * Construct a DetailCacheTable using the database handle db.
     *
     * @param db db
     */
    public DetailCacheTable(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Create the detail cache table.
     */
    public void createTable() {
        try {
            // key is the primary key, which is what lets saveDetail replace an existing row
            // instead of adding a second one.
            database.execSQL("CREATE TABLE IF NOT EXISTS detail_cache (" + "key"
                    + " TEXT PRIMARY KEY," + "content" + " TEXT" + ")");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Insert or replace a detail content in the database.
     *
     * @param key key
     * @param content content
     */
    public void saveDetail(String key, String content) {
        // Keys that AppUtils.isEmpty reports as empty are not stored.
        if (AppUtils.isEmpty(key)) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("content", content);

            // replace deletes any row with the same key and inserts the new one, so saving "a"
            // twice leaves one row holding the second content.
            database.replace("detail_cache", null, values);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Pair value 0 is key, value 1 is content.
     *
     * @return All the cached details.
     */
    public ArrayList<Pair<String, String>> getAllDetails() {
        Cursor cursor = null;
        ArrayList<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
        try {
            // No ORDER BY is given, so the pairs come back in whatever order SQLite returns them.
            cursor = database.query("detail_cache",
                    null, null, null, null, null, null);

            if (cursor != null && cursor.getCount() != 0) {
                int keyColIndex = cursor.getColumnIndex("key");
                int contentColIndex = cursor.getColumnIndex("content");
                while (cursor.moveToNext()) {
                    String key = cursor.getString(keyColIndex);
                    String content = cursor.getString(contentColIndex);
                    final Pair<String, String> pair = new Pair<String, String>(key, content);
                    result.add(pair);
                }
                return result;
            } else {
                return new ArrayList<Pair<String, String>>();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return result;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
