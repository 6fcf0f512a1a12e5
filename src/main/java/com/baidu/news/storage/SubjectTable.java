/*
 * Creates the subject table: an auto-increment id plus sid, data and url text columns. IF NOT
 * EXISTS keeps an existing table and its rows, and an SQLException during creation is printed and
 * otherwise ignored.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 专题详细新闻DB表数据
 */
public class SubjectTable {

    public String tag = SubjectTable.class.getName();

    public SubjectTable(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * 建立专题详细新闻DB表
     */
    public void createTable() {
        try {
            mDb.execSQL("CREATE TABLE IF NOT EXISTS subject ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "sid TEXT,"
                    + "data TEXT,"
                    + "url TEXT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private SQLiteDatabase mDb = null;
}
