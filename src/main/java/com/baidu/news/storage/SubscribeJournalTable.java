/*
 * Creates the subscribe_journal table keyed by the pair of sid and jid, so one sid can hold many
 * jid entries; a creation failure is logged and printed but not rethrown.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SubscribeJournalTable {
    private SQLiteDatabase database = null;

    public SubscribeJournalTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void createTable() {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS subscribe_journal (sid TEXT,jid TEXT,type TEXT,ts INTEGER,data TEXT, PRIMARY KEY(sid,jid))");
        } catch (SQLException e) {
            LogUtil.logLong("database", e.toString());
            ThrowableExtension.printStackTrace(e);
        }
    }
}
