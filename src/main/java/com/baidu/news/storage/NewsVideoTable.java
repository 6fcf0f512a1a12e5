/*
 * Manages a SQLite table, news_video, with one text row per nid plus a pulltime and a data
 * payload. createTable makes the table if it is absent. deleteExceedData counts the rows and, when
 * there are more than maxCount, deletes the surplus rows with the lowest pulltime values (compared
 * as text) inside one transaction. Both methods use the database passed to the constructor, and
 * both log errors instead of throwing them.
 */
package com.baidu.news.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;

public class NewsVideoTable {
    private SQLiteDatabase db;

    public NewsVideoTable(SQLiteDatabase db) {
        this.db = db;
    }

    private static final String TAG = "ai";

    /**
     * Upper bound on the news_video rows that deleteExceedData keeps.
     */
    private static int maxCount = 200;

    public void createTable() {
        try {
            // nid is the primary key, so each delete in deleteExceedData removes at most one row.
            db.execSQL("CREATE TABLE IF NOT EXISTS news_video (nid TEXT PRIMARY KEY,pulltime TEXT,data TEXT)");
        } catch (SQLException e) {
            // The failure is only logged, so a caller cannot tell whether the table exists.
            LogUtil.logLong(TAG, "=deleteTable()=e:" + e);
        }
    }

    public void deleteExceedData() {
        Cursor cursor = null;
        Cursor idCursor = null;
        try {
            String[] columns = new String[] {
                "count(*) as count"
            };
            cursor = db.query("news_video", columns, null, null, null, null, null);
            int newsCount = 0;
            if (cursor != null && cursor.moveToFirst()) {
                // The count(*) query always returns one row, so newsCount is 0 only for an empty
                // table or a failed read.
                newsCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            // The count cursor is closed early, before the second query; the finally block checks
            // isClosed, so it is not closed a second time.
            if (cursor != null) {
                cursor.close();
            }
            LogUtil.logLong(TAG, "=deleteExceedData()=newsCount:" + newsCount + " maxCount:"
                    + maxCount);
            if (newsCount > maxCount) {
                columns = new String[] {
                    "nid"
                };
                // The LIMIT clause is added to the order-by text because that text goes at the end
                // of the built SQL. For example, 230 rows with maxCount 200 gives "pulltime asc
                // limit 30", which selects the 30 nids with the lowest pulltime.
                String orderBy = "pulltime asc limit "
                        + (newsCount - maxCount);
                idCursor = db.query("news_video", columns, null, null, null, null,
                        orderBy);
                if (idCursor != null && idCursor.moveToFirst()) {
                    int idCount = idCursor.getCount();
                    int columnIndex = idCursor.getColumnIndex("nid");
                    try {
                        // All deletes commit together. If one throws, setTransactionSuccessful is
                        // skipped and endTransaction rolls back, so no rows are removed.
                        db.beginTransaction();
                        for (int i = 0; i < idCount; i++) {
                            String nid = idCursor.getString(columnIndex);
                            int deleteCount = db.delete("news_video", "nid=?", new String[] {
                                nid
                            });
                            LogUtil.logLong(TAG, "=deleteExceedData()=deleteCount:" + deleteCount
                                    + " deleteTotoal:" + (newsCount - maxCount));
                            // The loop runs getCount times and steps the cursor once per pass,
                            // starting from the first row set by moveToFirst.
                            idCursor.moveToNext();
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        LogUtil.logLong(TAG, "=deleteExceedData()=for e:" + e);
                    } finally {
                        db.endTransaction();
                    }

                }
            }
        } catch (Exception e) {
            LogUtil.logLong(TAG, "=deleteExceedData()=e:" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (idCursor != null && !idCursor.isClosed()) {
                idCursor.close();
            }
        }
    }
}
