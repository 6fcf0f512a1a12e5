/*
 * Creates the subject_news table, with an auto-numbered key and nid, data and sid text columns; a
 * SQL failure during creation is printed and then ignored.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SubjectNewsTable {
    private SQLiteDatabase database = null;

    public String className = SubjectNewsTable.class.getName();

    public SubjectNewsTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void createTable() {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS subject_news (_id INTEGER PRIMARY KEY AUTOINCREMENT,nid TEXT,data TEXT,sid TEXT)");

        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
