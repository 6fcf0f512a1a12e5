/*
 * Creates and drops the info table that holds news ids, JSON data and a reference count, using the
 * handle given to the constructor. Errors from either statement are printed and swallowed, so
 * callers cannot tell from the call whether the table exists afterwards.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * This class contains methods for database oparation
 */
public class InfoTable {
    public String TAG = InfoTable.class.getName();
    private SQLiteDatabase database = null;
    public InfoTable(SQLiteDatabase db) {
        this.database = db;
    }
    
    public void createTable() {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS info ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "nid TEXT,"
                    + "data TEXT,ref_count INT)"
                    + "");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    public void dropTable() {
        try {
            // IF EXISTS keeps dropTable from failing when the table was never created.
            database.execSQL("DROP TABLE IF EXISTS info");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
