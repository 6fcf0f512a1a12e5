/*
 * Creates the short_newsvideo table with an auto-increment id and text columns for channel name,
 * video url, video content and last update. IF NOT EXISTS leaves an existing table as it is, and
 * an SQLException is only printed.
 */
package com.baidu.news.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ShortNewsVideoTable {
    public String tag = ShortNewsVideoTable.class.getName();
    
    public ShortNewsVideoTable (SQLiteDatabase db) {
        mDb = db;
    }
    
    public void createTable() {
        try {
            mDb .execSQL("CREATE TABLE IF NOT EXISTS short_newsvideo (" 
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                    + "channelname TEXT," 
                    + "videourl TEXT," 
                    + "videocontent TEXT," 
                    + "last_update TEXT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    private SQLiteDatabase mDb = null;

}
