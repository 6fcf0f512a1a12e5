/*
 * Creates the picset_list table, which stores list data as text under a packageflag, keyed by an
 * autoincrement _id.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 图说封面细节列表数据库结构
 */
public class PicsetListTable {
    public String className = PicsetListTable.class.getName();
    public PicsetListTable(SQLiteDatabase db) {
        this.db = db;
    }
    private SQLiteDatabase db = null;

    /**
     * 创建图说列表表
     */
    public void createTable() {
        try {
            // IF NOT EXISTS makes this a no-op after the first call; a SQL error is printed, not
            // thrown.
            db.execSQL("CREATE TABLE IF NOT EXISTS picset_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "packageflag TEXT,"
                    + "list_data TEXT"
                    + ")");
        } catch (SQLException e) {
           ThrowableExtension.printStackTrace(e);
        }
    }
  
}
