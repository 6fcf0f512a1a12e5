/*
 * Caches response text by key in SQLite, one row per key because key is the primary key. Writes
 * store the text as bytes in the platform default charset and queryByKey reads the blob back and
 * decodes it the same way, so text round-trips only while both sides share that charset. Every
 * write method is synchronized on the instance and wraps its work in one transaction; queryByKey
 * is not synchronized and returns null on any failure. The ts column is never set by these
 * methods.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.baidu.common.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;

public class HttpCache {
    private SQLiteDatabase database = null;
    public HttpCache(SQLiteDatabase db) {
        this.database = db;
    }
    
    public void createTable() {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS http_cache ("
                    + "key TEXT PRIMARY KEY,"
                    + "ts INTEGER,"
                    + "data TEXT)"
                    + "");
            
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong("database", e.toString());
        }
    }
    
    public String queryByKey(String key) {
        Cursor c = null;
        String value = null;
        BufferedReader reader = null;
        StringWriter writer = null;
        try {
            // Because key is the primary key at most one row matches, so moveToLast simply selects
            // it.
            c = database.query("http_cache", null, "key=?", new String[] { key },
                    null, null, null);
            if (c != null && c.getCount() > 0 && c.moveToLast()) {
                // data is written and read back as bytes, so no text terminator comes back. The bytes are
                // decoded with the platform default charset in 128-char chunks.
                byte[] blob_value = c.getBlob(c.getColumnIndex("data"));
                // A null or zero-length blob leaves value null, so a cached empty string comes
                // back as null rather than "".
                if (blob_value != null && blob_value.length > 0) {
                    reader = new BufferedReader(new InputStreamReader(
                            new ByteArrayInputStream(blob_value)),128);
                    writer = new StringWriter(128);
                    
                    char[] buffer = new char[128];
                    int nRet = -1;
                    while ((nRet = reader.read(buffer)) != -1) {
                        writer.write(buffer, 0, nRet);
                    }
                    writer.flush();
                    value = writer.toString();
                }
            }
        } catch (Throwable t) {
            LogUtil.logNews("queryCacheByKey exception = " + t.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return value;
    }
    
    /**
     * A null key or value is ignored. replace overwrites any earlier row with the same key,
     * leaving ts null. Unlike saveCacheBatch, an SQLException reaches the caller after
     * endTransaction rolls the write back.
     */
    public synchronized void saveCache(String key, String value) {
        if (key == null || value == null) {
            return;
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("data", value.getBytes());
            long rowId = database.replace("http_cache", null, values);
            LogUtil.logLong("database", "result:" + rowId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    
    /**
     * All pairs share one transaction: if any replace throws SQLException or IllegalStateException
     * it is logged and endTransaction rolls back every pair, so either all are cached or none. A
     * null value stores null data, which queryByKey reports as null.
     */
    public synchronized void saveCacheBatch(ArrayList<Pair<String, String>> itemsList) {
        if (itemsList == null) {
            return;
        }

        database.beginTransaction();
        try {
            for (Pair<String, String> items : itemsList) {
                ContentValues values = new ContentValues();
                values.put("key", items.first);
                values.put("data", items.second == null ? null : items.second.getBytes());
                database.replace("http_cache", null, values);
            }
            database.setTransactionSuccessful();
        } catch (SQLException ex) {
            LogUtil.logNews("insertHttpCache SQLException = " + ex);
        } catch (IllegalStateException ex) {
            LogUtil.logNews("insertHttpCache IllegalStateException = " + ex);
        } finally {
            database.endTransaction();
        }
    }
    
    /**
     * Deleting a key that is not cached changes nothing; exceptions propagate after the
     * transaction ends.
     */
    public synchronized void deleteByKey(String key) {
        database.beginTransaction();
        try {
            database.delete("http_cache", "key=?", new String[] {key});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    
    /**
     * keysList must not be null. All deletions commit together; an exception from any one rolls
     * back the earlier ones too.
     */
    public synchronized void deleteByKeys(ArrayList<String> keysList) {
        database.beginTransaction();
        try {
            for (String key : keysList) {
                database.delete("http_cache", "key=?", new String[] {key});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
