/*
 * Creates the table two_session_nids, with an autoincrement id and a nid text column, if it is
 * absent. SQLException is printed and IllegalStateException is logged, so neither reaches the
 * caller.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class TwoSessionNidsTable {

    private SQLiteDatabase db = null;

    public TwoSessionNidsTable(SQLiteDatabase db) {
        this.db = db;
    }

    public void createTable() {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS two_session_nids (_id INTEGER PRIMARY KEY AUTOINCREMENT,nid TEXT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            LogUtil.logNews("createTable IllegalStateException = " + e.toString());
        }
    }

}
