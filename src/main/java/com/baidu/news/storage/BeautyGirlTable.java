/*
 * Creates the beauty_girl SQLite table, which holds a name and a data text column per row, on a
 * database supplied by the caller. Because of IF NOT EXISTS, repeated calls are harmless, and SQL
 * errors are printed instead of thrown.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BeautyGirlTable {
    public String tag = BeautyGirlTable.class.getName();
    private SQLiteDatabase database = null;

    public BeautyGirlTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void createTable() {
        try {
            String cmd = "CREATE TABLE IF NOT EXISTS beauty_girl";
            cmd += " (_id INTEGER PRIMARY KEY AUTOINCREMENT,";
            cmd += "name TEXT,data TEXT)";
            database.execSQL(cmd);

        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
