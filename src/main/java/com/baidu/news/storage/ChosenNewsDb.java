/*
 * Stores chosen news items in the SQLite table news_chosen, one row per nid, holding the item
 * serialized as JSON in data plus its pulltime, a write time ts and an optional token and
 * timestamp. The table must exist before other calls, made by createTable or createTableWithToken,
 * or upgraded with addTokenColumns. insertChosenNews and updateChosenNews write rows, and the
 * query methods page backwards from newest to older pulltime values. deleteExceedData trims the
 * table to maxCount rows, dropping the lowest pulltime first. Database errors are caught and
 * logged, so callers get an empty list, null, false or no change instead of an exception.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsToken;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 加载好看资讯
 */
public class ChosenNewsDb {

    private static final String logTag = "f";
    /**
     * Connection shared by every method, supplied by the caller; this class opens and closes only
     * cursors and transactions on it, never the connection itself.
     */
    private SQLiteDatabase db = null;
    /**
     * Row cap enforced by deleteExceedData; nothing else in this class reads it.
     */
    private final int maxCount = 200;

    /**
     * @param db 数据库
     */
    public ChosenNewsDb(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * 创建好看信息表
     */
    public void createTable() {
        // IF NOT EXISTS makes repeat calls harmless, but an existing table keeps its old columns,
        // so token and timestamp are not added here.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS news_chosen (nid TEXT PRIMARY KEY,ts INTEGER,pulltime "
                    + "TEXT,data TEXT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong(logTag, e.toString());
        }
    }

    /**
     * Same table as createTable plus the token and timestamp columns; it does nothing when
     * news_chosen already exists in any form.
     */
    public void createTableWithToken() {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS news_chosen (nid TEXT PRIMARY KEY,ts INTEGER,pulltime "
                    + "TEXT,data TEXT,timestamp TEXT,token TEXT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong(logTag, e.toString());
        }
    }

    public void addTokenColumns() {
        // Both ALTERs share one try, so if the first fails, for example because token already
        // exists, the timestamp column is not added either.
        try {
            db.execSQL("ALTER TABLE news_chosen ADD token TEXT");
            db.execSQL("ALTER TABLE news_chosen ADD timestamp TEXT");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong(logTag, e.toString());
        }
    }

    /**
     * 查询好看列表
     */
    public ArrayList<News> queryChosenNews(String currNewsId, String pullTime, int limit) {
        ArrayList<News> list = new ArrayList<News>();
        Cursor cursor = null;

        try {
            // The row cap of 11 is fixed in the SQL; pulltime is a TEXT column, so this sort
            // compares values as strings.
            String sortLimit = "pulltime desc limit 11";
            LogUtil.logLong(logTag,
                    "queryChosenNews sort = " + sortLimit + " nid:" + currNewsId + " pulltime:" + pullTime);

            // With no current item, the first page is simply the 11 rows with the highest
            // pulltime.
            if (TextUtils.isEmpty(currNewsId)) {
                cursor = db.query("news_chosen", new String[] {"data"}, null, null, null, null, sortLimit);
            } else {
                // Paging case: rows at or before pullTime, excluding the item the caller already
                // holds, so an item sharing that pulltime with the current one still appears.
                String selections = "nid<>? and pulltime <=?";
                String[] selectionArg = new String[] {currNewsId, pullTime};
                String groupBy = null;
                String having = null;
                String orderBy = "pulltime desc ";
                boolean distinct = true;
                cursor =
                        db.query(distinct, "news_chosen", new String[] {"data"}, selections, selectionArg, groupBy,
                                having, orderBy, "11");
            }

            // moveToFirst is false on an empty result, so an empty table yields an empty list.
            if (cursor == null || !cursor.moveToFirst()) {
                return list;
            }

            int count = cursor.getCount();
            int dataIndex = cursor.getColumnIndex("data");
            // Walks exactly getCount rows; rows whose News fails isValid are dropped, so 11 rows
            // can give fewer than 11 items.
            for (int i = 0; i < count; i++) {
                String data = cursor.getString(dataIndex);
                JSONObject jsonObject = new JSONObject(data);
                News news = new News(jsonObject, false);
                if (news != null && news.isValid()) {
                    list.add(news);
                }
                cursor.moveToNext();
            }

            LogUtil.logLong(logTag, "queryChosenNews count = " + count + " size:" + list.size());
        } catch (Exception e) {
            // A row whose data is not valid JSON stops the loop here, and the items parsed before
            // it are still returned.
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong(logTag, "queryChosenNews exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询好看资讯的token列表
     */
    public ArrayList<NewsToken> queryNewsTokens(int limit, String pullTime) {
        ArrayList<NewsToken> list = new ArrayList<NewsToken>();
        Cursor cursor = null;

        try {
            // Without pullTime the newest limit rows are read; otherwise only rows strictly older
            // than pullTime, unlike the inclusive comparison in queryChosenNews.
            if (TextUtils.isEmpty(pullTime)) {
                cursor = db.query("news_chosen", new String[] {"nid", "token", "timestamp"}, null, null, null, null,
                        "pulltime desc limit " + limit);
            } else {
                cursor =
                        db.query(true, "news_chosen", new String[] {"nid", "token", "timestamp"}, "pulltime <?",
                                new String[] {pullTime}, null, null, "pulltime desc ", limit + "");
            }

            int count = 0;
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
                int nidIndex = cursor.getColumnIndex("nid");
                int tokenIndex = cursor.getColumnIndex("token");
                int timestampIndex = cursor.getColumnIndex("timestamp");

                for (int i = 0; i < count; i++) {
                    String nid = cursor.getString(nidIndex);
                    String token = cursor.getString(tokenIndex);
                    String timestamp = cursor.getString(timestampIndex);
                    // Rows lacking nid or token are skipped; timestamp may be empty and is passed
                    // through as read.
                    if (!TextUtils.isEmpty(nid) && !TextUtils.isEmpty(token)) {
                        list.add(new NewsToken(nid, token, timestamp));
                    }
                    cursor.moveToNext();
                }
            }

            LogUtil.logLong(logTag, "queryNewsToken count = " + limit + " pulltime:" + pullTime + " cursor:" + count
                    + " token:" + list.size());
        } catch (Exception e) {
            LogUtil.logError(logTag, "queryNewsToken exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取最新的好看咨询的pullTime
     */
    public String queryNewestPullTime() {
        // Stays null when the table is empty or the query fails.
        String pulltime = null;
        Cursor cursor = null;

        try {
            // The highest pulltime by string order; callers can pass it on to queryChosenNews or
            // queryLessPullTime.
            cursor =
                    db.query("news_chosen", new String[] {"pulltime"}, null, null, null, null, "pulltime desc limit 1");
            if (cursor != null && cursor.moveToFirst()) {
                pulltime = cursor.getString(cursor.getColumnIndex("pulltime"));
            }

            LogUtil.logLong(logTag, "queryNewestPullTime sort = pulltime desc limit 1" + " pulltime:" + pulltime);
        } catch (Exception e) {
            LogUtil.logError(logTag, "queryNewestPullTime exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return pulltime;
    }

    /**
     * 获取小于指定pullTime的最大pullTime
     */
    public String queryLessPullTime(String newsPullTime) {
        String pulltime = null;
        Cursor cursor = null;

        try {
            String selections = "pulltime < ?";
            // String.valueOf turns a null argument into the text "null", so the comparison runs
            // against that string.
            String[] selectionArg = new String[] {String.valueOf(newsPullTime)};
            String groupBy = null;
            String having = null;
            String orderBy = "pulltime desc limit 1";
            String columns[] = new String[] {"pulltime"};
            // The limit is appended to orderBy because this query overload has no limit parameter;
            // the result is the next lower pulltime, or null if none is lower.
            cursor = db.query("news_chosen", columns, selections, selectionArg, groupBy, having, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                pulltime = cursor.getString(cursor.getColumnIndex("pulltime"));
            }

            LogUtil.logLong(logTag, "queryLessPullTime sort = pulltime desc limit 1" + " pulltime:" + pulltime);
        } catch (Exception e) {
            LogUtil.logError(logTag, "queryLessPullTime exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return pulltime;
    }

    /**
     * 检查是否有本地缓存数据需要加载
     */
    public boolean hasMoreLocalNews(String pullTime) {
        Cursor cursor = null;
        boolean hasMore = false;

        try {
            boolean distinct = true;
            // Existence check only: one row strictly older than pullTime is enough to set hasMore.
            cursor =
                    db.query(distinct, "news_chosen", new String[] {"pulltime"}, "pulltime <?", new String[] {pullTime},
                            null, null, "pulltime desc ", "1");
            if (cursor != null && cursor.moveToFirst()) {
                hasMore = true;
            }

            LogUtil.logLong(logTag, "checkHasMoreLocalNews pulltime:" + pullTime + " hasMore:" + hasMore);
        } catch (Exception e) {
            // A failed query leaves hasMore false, the same answer as an empty result.
            LogUtil.logLong(logTag, "checkHasMoreLocalNews exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return hasMore;
    }

    /**
     * 插入好看资讯
     */
    public void insertChosenNews(List<News> newsList) {
        if (newsList == null || newsList.size() == 0) {
            return;
        }

        int size = newsList.size();

        LogUtil.logLong(logTag, "insertChosenNews_count:" + size);
        try {
            // The whole batch runs in one transaction, so an exception anywhere skips
            // setTransactionSuccessful and rolls back every row of this call.
            db.beginTransaction();
            // One ts value is shared by every row written in this batch.
            long ts = System.currentTimeMillis();
            for (int i = 0; i < size; i++) {
                News news = newsList.get(i);
                if (news != null && news.isValid()) {
                    boolean isExists = isNewsExists(news.newsId);
                    // A new nid is always written; an existing nid is overwritten only when the
                    // incoming item hasContent, so a bare list entry does not replace stored
                    // content.
                    if (!isExists || (isExists && news.hasContent())) {
                        ContentValues value = new ContentValues();
                        value.put("nid", news.newsId);
                        value.put("ts", ts);
                        value.put("pulltime", news.pullTime);
                        value.put("data", news.toJsonString());
                        value.put("token", news.token);
                        // replace deletes any row with the same nid and inserts a fresh one, so
                        // columns not put above, such as timestamp, are left null in the new row.
                        db.replace("news_chosen", null, value);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.logLong(logTag, "insertChosenNews exception = " + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新已存在资讯的数据
     */
    public void updateChosenNews(News news) {
        if (news == null || TextUtils.isEmpty(news.newsId)) {
            return;
        }

        try {
            // Checked first so that an unknown nid is not inserted; only the data column changes
            // and pulltime, ts and token keep their stored values.
            boolean isExist = isNewsExists(news.newsId);
            if (isExist) {
                ContentValues value = new ContentValues();
                value.put("data", news.toJsonString());
                db.update("news_chosen", value, "nid =?", new String[] {news.newsId});
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 检查资讯是否已经存在
     */
    private boolean isNewsExists(String nid) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            // Any query error is reported as not existing, which makes insertChosenNews treat the
            // item as new.
            cursor = db.query("news_chosen", new String[] {"nid"}, "nid =?", new String[] {nid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        LogUtil.logLong(logTag, "isNewsExits isExits = " + ret + " id:" + nid);
        return ret;
    }

    /**
     * 删除多余的好看新闻
     */
    public void deleteExceedData() {
        Cursor cursor = null;
        try {
            // The count(*) result is aliased to count so it can be read by column name below.
            cursor = db.query("news_chosen", new String[] {"count(*) as count"}, null, null, null, null, null);
            int newsCount = 0;
            if (cursor != null && cursor.moveToFirst()) {
                newsCount = cursor.getInt(cursor.getColumnIndex("count"));
            }

            // Closed before the variable is reused for the second query; the finally block closes
            // only that second cursor.
            if (cursor != null) {
                cursor.close();
            }

            LogUtil.logLong(logTag, "deleteExceedData_newsCount:" + newsCount + " max count:" + maxCount);
            if (newsCount <= maxCount) {
                return;
            }

            // Example: 230 rows with maxCount 200 gives deleteCount 30, so the 30 rows with the
            // lowest pulltime by string order are selected and deleted.
            int deleteCount = newsCount - maxCount;
            cursor =
                    db.query("news_chosen", new String[] {"nid"}, null, null, null, null, "pulltime asc limit "
                            + deleteCount);
            int dataCount = 0;
            if (cursor != null && cursor.moveToFirst()) {
                dataCount = cursor.getCount();
                int nidIndex = cursor.getColumnIndex("nid");
                try {
                    // Deletes run in one inner transaction, so a failure partway rolls back all of
                    // them and the outer catch is not reached.
                    db.beginTransaction();
                    for (int i = 0; i < dataCount; i++) {
                        String nid = cursor.getString(nidIndex);
                        int count = db.delete("news_chosen", "nid=?", new String[] {nid});
                        LogUtil.logLong(logTag,
                                "deleteExceedData_deleteCount:" + count + " delete totoal:" + deleteCount);
                        cursor.moveToNext();
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong(logTag, "deleteExceedData exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 删除所有新闻
     */
    public void deleteAllNews() {
        try {
            // Removes every row but keeps the table and its columns.
            String sql = "delete from news_chosen";
            db.execSQL(sql);
            LogUtil.logLong(logTag, "deleteAllFeeds sql is:" + sql);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Deletes the row with this nid in its own transaction; an unknown nid deletes nothing and
     * logs a count of 0.
     */
    public void deleteChosenNews(String nid) {
        try {
            db.beginTransaction();
            int deleteCount = db.delete("news_chosen", "nid=?", new String[] {nid});
            LogUtil.logLong(logTag, "=deleteChosenNews()=deleteCount：" + deleteCount);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.logLong(logTag, "=deleteChosenNews()=e：" + e);
        } finally {
            db.endTransaction();
        }
    }
}
