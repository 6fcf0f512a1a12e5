/*
 * Keeps one JSON record per did in the subscribe_data table and turns it back into a model on
 * read. saveSubscribeRecord replaces any existing row for that did inside a transaction. loadByDid
 * parses the data column and builds a News only when the stored type is "news"; any other type, a
 * missing row or a parse failure yields null.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONObject;

public class SubscribeDataTable {
    private SQLiteDatabase database = null;

    public SubscribeDataTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void createTable() {
        try {
            // did is the primary key, so replace() in saveSubscribeRecord overwrites an older row
            // instead of adding a duplicate.
            database.execSQL("CREATE TABLE IF NOT EXISTS subscribe_data (did TEXT PRIMARY KEY,sid TEXT,jid TEXT,type TEXT,ts INT,data TEXT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public Object loadByDid(String did) {
        String type = null;
        Cursor cursor = null;

        Object model = null;
        String sql = "did=?";
        try {

            cursor = database.query("subscribe_data", null, sql, new String[]{did}, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return null;
            }

            int data = cursor.getColumnIndex("data");
            int cType = cursor.getColumnIndex("type");
            String jsonData = null;
            // Because did is unique, there is at most one row, and the loop leaves its data and
            // type in the locals.
            while (cursor.moveToNext()) {
                jsonData = cursor.getString(data);
                type = cursor.getString(cType);
            }
            // Malformed JSON throws here; the catch below logs it and the method returns null.
            JSONObject jsonObject = new JSONObject(jsonData);
            if ("news".equals(type)) {
                model = new News(jsonObject);
            }
        } catch (Exception exc) {
            String status = exc.toString();
            LogUtil.logNews("querySubjectByID exception = " + status);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return model;
    }

    public synchronized void saveSubscribeRecord(String sid, String jid, String did, String type, String ts,
                                                 String json) {
        // A null did or json writes nothing; other null arguments are stored as NULL.
        if (did == null || json == null) {
            return;
        }

        database.beginTransaction();

        try {


            ContentValues values = new ContentValues();
            values.put("sid", sid);
            values.put("jid", jid);
            values.put("did", did);
            values.put("type", type);
            // ts arrives as a string; SQLite's INT affinity stores numeric text such as "1500" as
            // the integer 1500.
            values.put("ts", ts);
            values.put("data", json);


            // replace returns the row id, or -1 if the write failed, and does not throw. The
            // transaction is marked successful either way.
            long errno = database.replace("subscribe_data", null, values);
            LogUtil.logLong("bug", "errrno:" + errno);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
