/*
 * Creates the radio_topic table, whose rows carry a topic name, a news ID, three text timestamp
 * columns and an integer position under an autoincrement _id key.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 电台话题参数对照表
 */
public class RadioTopicTable {
    public String className = RadioTopicTable.class.getName();

    public RadioTopicTable(SQLiteDatabase db) {
        this.db = db;
    }

    private SQLiteDatabase db = null;

    public void createTable() {
        try {
            // IF NOT EXISTS makes repeat calls no-ops; a schema error is printed rather than
            // thrown, so the caller cannot tell from this call whether the table exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS radio_topic "
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT,"
                    + "nid TEXT,"
                    + "timestamp TEXT,"
                    + "last_update TEXT,"
                    + "last_load_next TEXT,"
                    + "pos INT"                 
                    + ")");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
   
}
