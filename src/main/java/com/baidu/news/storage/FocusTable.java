/*
 * Creates, on the handle passed to the constructor, a focus table holding news ids, JSON data and
 * a reference count; a failing statement is printed, not thrown.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * This class contains methods for database oparation
 */
public class FocusTable {
    public String TAG = FocusTable.class.getName();
    private SQLiteDatabase database = null;
    public FocusTable(SQLiteDatabase db) {
        this.database = db;
    }
    
    public void createTable() {
        try {
            // IF NOT EXISTS lets this run on every start without touching an existing table.
            database.execSQL("CREATE TABLE IF NOT EXISTS focus ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "nid TEXT,"
                    + "data TEXT,ref_count INT)"
                    + "");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
