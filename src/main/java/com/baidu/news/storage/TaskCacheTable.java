/*
 * Creates the SQLite table task_cache, with an autoincrement id, a url and a content text column,
 * if it is absent; SQL errors are printed, not thrown.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class TaskCacheTable {

    private SQLiteDatabase db = null;

    public String tag = TaskCacheTable.class.getName();

    public TaskCacheTable(SQLiteDatabase db) {
        this.db = db;
    }

    public void createTable() {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS task_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,content TEXT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
