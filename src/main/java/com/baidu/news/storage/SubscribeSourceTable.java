/*
 * Creates the subscribe_source table keyed by sid, with a ts integer and a data text column; a SQL
 * failure during creation is logged and printed, then swallowed so the caller continues.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SubscribeSourceTable {
    private SQLiteDatabase database = null;

    public SubscribeSourceTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void createTable() {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS subscribe_source (sid TEXT PRIMARY KEY,ts INTEGER,data TEXT)");
        } catch (SQLException e) {
            LogUtil.logLong("database", e.toString());
            ThrowableExtension.printStackTrace(e);
        }
    }
}
