package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.baidu.news.model.CollectNews;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地呈现收藏新闻列表时的数据库表.
 * <p/>
 * <p/>
 * 表的结构如下：
 * News Table
 * |=============|=========|========|====================|======|
 * |_id     | nid   | read  |  timestamp      | data |
 * |=============|=========|========|====================|======|
 */
public class CollectNewsTable {

    public String className = CollectNewsTable.class.getName();
    private SQLiteDatabase database = null;

    /**
     * Default constructor.
     *
     * @param db db
     */
    public CollectNewsTable(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Create the Data Table.
     */
    public void createTable() {
        try {
            // nid is not unique, so one nid can have several rows. update and delete by nid act on
            // all of them.
            database.execSQL("CREATE TABLE IF NOT EXISTS district_collect_news ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "nid" + " TEXT,"
                    + "read" + " INT,"
                    + "timestamp" + " TEXT,"
                    + "data" + " TEXT"
                    + ")");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Add the timestamp and read columns to the Data Table.
     */
    public void addColumns(SQLiteDatabase database) {
        // SQLite rejects ADD COLUMN for a column that already exists. The exception ends the
        // method at the first failing statement, so the second statement runs only if the first
        // succeeds.
        try {
            database.execSQL("ALTER TABLE district_collect_news ADD COLUMN timestamp TEXT");
            database.execSQL("ALTER TABLE district_collect_news ADD COLUMN read INT");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Get all the news.
     *
     * @return All the news which the user had collected.
     */
    public ArrayList<CollectNews> getAll() {
        Cursor cursor = null;
        ArrayList<CollectNews> result = null;
        try {
            // A null handle is treated as an empty table.
            if (database == null) {
                return new ArrayList<CollectNews>();
            }
            cursor = database.query("district_collect_news", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                result = new ArrayList<CollectNews>(cursor.getCount());
                // Column indexes are resolved once, before the loop.
                int isReadColIndex = cursor.getColumnIndex("read");
                int timestampColIndex = cursor.getColumnIndex("timestamp");
                int dataColIndex = cursor.getColumnIndex("data");
                while (cursor.moveToNext()) {
                    int read = cursor.getInt(isReadColIndex);
                    String timestamp = cursor.getString(timestampColIndex);
                    String data = cursor.getString(dataColIndex);
                    try {
                        JSONObject obj = new JSONObject(data);
                        // Any stored value other than 1, including NULL (read as 0), becomes
                        // false.
                        CollectNews news = new CollectNews(obj, timestamp, read == 1);
                        result.add(news);
                    } catch (JSONException exception) {
                        // rows with malformed data are skipped
                    }
                }
                return result;
            } else {
                return new ArrayList<CollectNews>();
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
            return result;
        } finally {
            // Runs on every path, including the early returns inside the try.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Insert a news to the collect news database.
     *
     * @param news The news which will be added to the collect news database.
     */
    public void insert(CollectNews news) {
        if (news == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("nid", news.newsId);
            // The read column stores collected as 1 or 0. getAll hands read == 1 back to the
            // CollectNews constructor.
            values.put("read", news.collected ? 1 : 0);
            values.put("timestamp", news.collectKey);
            values.put("data", news.toJsonString());
            database.insert("district_collect_news", null, values);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Update a news row in the collect news database.
     *
     * @param news The news which will be updated in the collect news database.
     */
    public void update(CollectNews news) {
        if (news == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("nid", news.newsId);
            values.put("read", news.collected ? 1 : 0);
            values.put("timestamp", news.collectKey);
            values.put("data", news.toJsonString());
            // Every row with this nid is overwritten with the same values.
            String whereClause = "nid=?";
            String[] selectionArgs = new String[]{news.newsId};
            database.update("district_collect_news", values, whereClause, selectionArgs);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Delete a news row from the collect news database.
     *
     * @param news The news which will be deleted from the collect news database.
     */
    public void delete(CollectNews news) {
        if (news == null) {
            return;
        }
        try {
            String whereClause = "nid=?";
            String[] whereArgs = new String[]{news.newsId};
            database.delete("district_collect_news", whereClause, whereArgs);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Delete all the news from the collect news database.
     */
    public void deleteAll() {
        try {
            database.delete("district_collect_news", null, null);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Insert a news to the collect news database.
     *
     * @param newsList The news which will be added to the collect news database.
     */
    public void insertAll(ArrayList<CollectNews> newsList) {
        if (newsList == null) {
            return;
        }
        // The whole list commits or none of it does. An exception, including one from a null
        // element, skips setTransactionSuccessful and rolls everything back. SQLiteDatabase.insert
        // reports a failed row by returning -1 rather than throwing, so such a row does not roll
        // back the batch.
        database.beginTransaction();
        try {
            for (CollectNews news : newsList) {
                ContentValues values = new ContentValues();
                values.put("nid", news.newsId);
                values.put("read", news.collected ? 1 : 0);
                values.put("timestamp", news.collectKey);
                values.put("data", news.toJsonString());
                database.insert("district_collect_news", null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            database.endTransaction();
        }
    }
}
