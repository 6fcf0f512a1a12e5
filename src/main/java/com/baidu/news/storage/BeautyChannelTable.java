/*
 * Creates the beauty_channel SQLite table, which holds a tag and a channel_data text column per
 * row, on a database supplied by the caller. Because of IF NOT EXISTS, repeated calls are
 * harmless, and SQL errors are printed instead of thrown.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BeautyChannelTable {
    public String tag = BeautyChannelTable.class.getName();
    private SQLiteDatabase database = null;

    public BeautyChannelTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void createTable() {
        try {
            String cmd = "CREATE TABLE IF NOT EXISTS beauty_channel";
            cmd += " (_id INTEGER PRIMARY KEY AUTOINCREMENT,";
            cmd += "tag TEXT,channel_data TEXT)";
            database.execSQL(cmd);

        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
