/*
 * Creates the beautygirl_topic SQLite table, which holds a name and a tag text column per row, on
 * a database supplied by the caller. Because of IF NOT EXISTS, repeated calls are harmless, and
 * SQL errors are printed instead of thrown.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BeautyGirlTopicTable {
    public String tag = BeautyGirlTopicTable.class.getName();
    private SQLiteDatabase database = null;

    public BeautyGirlTopicTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void createTable() {
        try {
            String cmd = "CREATE TABLE IF NOT EXISTS beautygirl_topic";
            cmd += " (_id INTEGER PRIMARY KEY AUTOINCREMENT,";
            cmd += "name TEXT,tag TEXT)";
            database.execSQL(cmd);

        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
