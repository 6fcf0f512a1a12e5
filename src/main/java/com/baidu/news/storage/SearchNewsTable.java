/*
 * Creates the search_news table: an auto-increment id, nid and data text, and an integer
 * ref_count. IF NOT EXISTS keeps an existing table unchanged, and an SQLException is printed and
 * otherwise ignored.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 专题详细新闻DB表数据
 */
public class SearchNewsTable {

    public String tag = SearchNewsTable.class.getName();

    public SearchNewsTable(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * 建立专题详细新闻DB表
     */
    public void createTable() {
        try {
            mDb.execSQL("CREATE TABLE IF NOT EXISTS search_news ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "nid TEXT,"
                    + "data TEXT,"
                    + "ref_count INT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private SQLiteDatabase mDb = null;
}
