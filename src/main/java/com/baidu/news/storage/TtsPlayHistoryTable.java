/*
 * Keeps a recency-ordered history of news items in the table tts_play_history. Each row holds an
 * id, title, cover URL, source and a last-touched local time that the table fills in at insert.
 * addHistory inserts a row and then trims the table to its 100 newest rows, touchHistory refreshes
 * the time on rows with a given id, hasHistory checks whether an id exists, and getHistory reads
 * up to 100 newest rows back as News objects. addHistory does not check for duplicates, so adding
 * the same id twice gives two rows.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.news.model.Image;
import com.baidu.news.model.News;
import com.baidu.news.util.ImageUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class TtsPlayHistoryTable {
    public String tag = TtsPlayHistoryTable.class.getName();
    private SQLiteDatabase db;

    public TtsPlayHistoryTable(SQLiteDatabase db) {
        this.db = db;
    }

    public void createTable() {
        try {
            // The default stores local time as text in the form YYYY-MM-DD HH:MM:SS, so sorting
            // the text gives chronological order to the second. Rows written in the same second
            // tie.
            db.execSQL("CREATE TABLE IF NOT EXISTS tts_play_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,news_id TEXT,news_title TEXT,news_cover TEXT,news_from TEXT,news_last_time TIMESTAMP NOT NULL DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public List<News> getHistory() {
        // 100 matches the cap that trimHistory keeps.
        final int BUFFER_SIZE = 100;
        List<News> history = new ArrayList<News>();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * ").append("FROM ").append("tts_play_history").append(
                    " ORDER BY ").append("news_last_time").append(" DESC").append(
                    " LIMIT ?");

            // The LIMIT value is bound as a string argument rather than built into the SQL text.
            final Cursor cursor = db.rawQuery(sb.toString(), new String[] {
                String.valueOf(BUFFER_SIZE)
            });

            if (cursor != null) {
                final int newsIdIndex = cursor.getColumnIndex("news_id");
                final int newsTitleIndex = cursor.getColumnIndex("news_title");
                final int newsCoverIndex = cursor.getColumnIndex("news_cover");
                final int newsFromIndex = cursor.getColumnIndex("news_from");
                // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop does not
                // run and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final News news = new News();
                    news.newsId = cursor.getString(newsIdIndex);
                    news.title = cursor.getString(newsTitleIndex);
                    news.site = cursor.getString(newsFromIndex);
                    final String newsCoverUrl = cursor.getString(newsCoverIndex);
                    // images is set only when a cover URL is stored; otherwise it stays as News
                    // initialises it.
                    if (!TextUtils.isEmpty(newsCoverUrl)) {
                        final Image image = new Image();
                        image.url = newsCoverUrl;
                        news.images = new ArrayList<Image>();
                        news.images.add(image);
                    }
                    history.add(news);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return history;

    }

    /**
     * Counts the rows whose news_id matches; any exception gives false.
     */
    public boolean hasHistory(final String newsId) {
        boolean hasHistory = false;
        try {
            final Cursor cursor = db.query("tts_play_history", null,
                    "news_id=?", new String[] {
                        newsId
                    }, null, null, null);
            if (cursor.getCount() > 0) {
                hasHistory = true;
            }
            cursor.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return hasHistory;
    }

    /**
     * Returns true whenever the UPDATE does not throw, even if no row has that news_id. Every
     * matching row gets the current local time.
     */
    public boolean touchHistory(final String newsId) {
        boolean success = true;
        final StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ").append("tts_play_history").append(" SET ").append(
                "news_last_time").append("=(datetime(CURRENT_TIMESTAMP,'localtime'))")
                .append(" WHERE ").append("news_id").append("=?");
        try {
            db.execSQL(sb.toString(), new String[] {
                newsId
            });
        } catch (Exception e) {
            success = false;
            ThrowableExtension.printStackTrace(e);
        }
        return success;
    }

    /**
     * Returns true when insert yields a row id; trimHistory runs afterwards and does not affect
     * the result.
     */
    public boolean addHistory(final News news) {
        boolean success = false;
        try {
            if (news == null)
                return success;
            ContentValues values = new ContentValues();
            values.put("news_id", news.newsId);
            values.put("news_title", news.title);
            if (news.images != null && news.images.size() > 0) {
                // Only the first image is stored, as the cover.
                final String cover = ImageUtils.getImageUrl(news.images.get(0));
                values.put("news_cover", cover);
            }
            values.put("news_from", news.site);
            // insert record
            long result = db.insert("tts_play_history", null, values);
            if (result != -1) {
                success = true;
            }
            trimHistory();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return success;
    }

    /**
     * The delete runs only while the table holds more than 100 rows. The inner select orders rows
     * newest first, skips the first 100 and, with LIMIT set to the full count, returns every older
     * row. For example, with 103 rows the 3 oldest are deleted; with 100 rows the first condition
     * is false and nothing is removed.
     */
    private void trimHistory() {
        final int BUFFER_SIZE = 100;
        final StringBuilder sql = new StringBuilder();
        sql
                .append("DELETE FROM ")
                .append("tts_play_history")
                .append(" WHERE ")
                .append("(SELECT COUNT(").append("_id")
                .append(") FROM ").append("tts_play_history").append(")")
                .append(" > ").append(BUFFER_SIZE)
                .append(" AND ").append("_id")
                .append(" IN ")
                .append("(SELECT ").append("_id")
                .append(" FROM ").append("tts_play_history")
                .append(" ORDER BY ").append("news_last_time").append(" DESC")
                .append(" LIMIT (SELECT count( ").append("_id")
                .append(") FROM ").append("tts_play_history").append(
                        ") OFFSET ").append(BUFFER_SIZE).append(")");

        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

        }
    }
}
