/*
 * Creates the picset_cover table, which holds tagged cover data as text under an autoincrement _id
 * key.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 图说封面数据库结构
 */
public class PicsetCoverTable {
    public String className = PicsetCoverTable.class.getName();
    public PicsetCoverTable(SQLiteDatabase db) {
        this.db = db;
    }
    private SQLiteDatabase db = null;

    public void createTable() {
        try {
            // Repeat calls do nothing once the table exists, and no constraint keeps tag or
            // packageflag unique.
            db.execSQL("CREATE TABLE IF NOT EXISTS picset_cover (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "tag TEXT,"
                    + "packageflag TEXT,"
                    + "cover_data TEXT"
                    + ")");
        } catch (SQLException e) {
           ThrowableExtension.printStackTrace(e);
        }
    }
  
}
