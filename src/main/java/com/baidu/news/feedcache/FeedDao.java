/*
 * Persists news feed items per tab in the feedlist table of a SQLite database and reads them back
 * in pages. Inserts, single deletes and per-tab clears are queued as DbTransaction subclasses on a
 * single-thread executor, so they run one after another in call order. isExist, selectNextFeeds
 * and queryNewestPullTime query on the caller's thread. Each News is stored as its id, pull time
 * and JSON text, and each insert batch trims that tab to its 200 newest rows. updateFeed starts
 * its own thread instead of using the executor.
 */
package com.baidu.news.feedcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.model.News;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FeedDao extends BaseDbControl {
    static final String TAG = "c";

    /**
     * The enum names are used directly as column names in the SQL, so renaming a constant changes
     * the column that queries refer to.
     */
    public  enum FeedColumn {
        nid,
        pulltime,
        data,
        tabid;

        /**
         * Newest first by pulltime; the trailing space lets callers append further SQL, as
         * trimFeeds does with LIMIT.
         */
        public static final String DEFAULT_ORDER = pulltime.name() + " desc ";

    }
    private static FeedDao instance = null;
    private FeedDao(Executor executor, SQLiteOpenHelper helper) {
        super(executor, helper);
    }

    /**
     * Lazily builds the singleton with a single-thread executor, so every task passed to runTask
     * executes in sequence, and with the shared FeedDbHelper for Feed.db at VERSION.
     */
    public synchronized  static FeedDao getInstance() {
        if (instance == null) {
            ExecutorService pool = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            FeedDbHelper helper = FeedDbHelper.getInstance(NewsApplication.getInstance(),
                    "Feed.db", BaseDbControl.VERSION);
            instance = new FeedDao(pool, helper);
        }
        return instance;
    }

    /**
     * 判断是否存在数据
     *
     */
    public boolean isExist(News news, String tabId){
        if (news == null || TextUtils.isEmpty(news.newsId)) {
            return false;
        }
        String querySql =
                "select * from feedlist where " + FeedColumn.nid.name() + "=?"
                        + " and " + FeedColumn.tabid.name() + "=?";
        LogUtil.logLong(TAG, "isExist querySql is:" + querySql);
        Cursor cursor = null;
        try {
            // Runs synchronously on the calling thread; any exception is logged and reported as
            // false, the same as having no matching row.
            cursor = helper.getReadableDatabase().rawQuery(querySql, new String[] {news.newsId, tabId});
            if (cursor != null) {
                return cursor.getCount() > 0 ? true : false;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if(cursor !=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 往数据库中插入数据
     *
     * @param newsList
     *            该参数为空时，不做操作
     */
    public void insertFeeds(ArrayList<News> newsList, String tabId) {
        // A null or empty list or an empty tab id is dropped here, so InsertFeedsTask never
        // receives these cases.
        if (newsList == null || newsList.size() == 0 || TextUtils.isEmpty(tabId)) {
            LogUtil.logLong(TAG, "Insert Failed: feedlist is null or size is zero");
            return;
        }
        // Returns at once; the insert happens later on the executor thread, and no callback
        // reports the outcome.
        runTask(new InsertFeedsTask(this, newsList, tabId));
    }


    // 每个tab只保留最新的200条
    void trimFeeds(SQLiteDatabase db, String tabId) {
        // Called by InsertFeedsTask inside its transaction, so the trim commits or rolls back
        // together with the inserts; its own exceptions are logged and never reach the
        // transaction.
        String selectFeedCountSQL = "SELECT COUNT(*) FROM feedlist WHERE " + FeedColumn.tabid.name() + "=?";
        LogUtil.logLong(TAG, "insertFeeds selectCountSql -1 " + selectFeedCountSQL);
        Cursor cursor = null;
        Cursor queryCursor = null;
        long limitTime = 0;
        try {
            cursor = db.rawQuery(selectFeedCountSQL, new String[] {tabId});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                LogUtil.logLong(TAG, tabId + ": feed num" + "-->" + count + " limit num -->200");

                if (count <= 200) {
                    return;
                }

                // The row at offset 200 in newest-first order is the 201st newest, and every row
                // whose pulltime is at most that row's pulltime is deleted. Example: 250 rows with
                // distinct pulltimes give 50 deletions, which leaves 200.
                String querySql = "SELECT " + FeedColumn.pulltime.name() + " FROM feedlist WHERE " + FeedColumn.tabid.name() +
                        "=? order by " + FeedColumn.DEFAULT_ORDER +
                        "LIMIT 1 OFFSET 200";
                LogUtil.logLong(TAG, "insertFeeds selectCountSql -2 " + querySql);
                queryCursor  = db.rawQuery(querySql, new String[] {tabId});

                queryCursor.moveToFirst();
                limitTime = queryCursor.getLong(0);

                // The limit is bound as a string, to match the TEXT pulltime column.
                String[] args = new String[]{"" + limitTime , tabId};
                String whereClause = FeedColumn.pulltime.name() + " <= ? and tabid=?";
                int deleteCount = db.delete("feedlist", whereClause, args);
                LogUtil.logLong(TAG, "delete args is " + args[0] + ":" + args[1] + ", deleteNumb : " + deleteCount);

            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (queryCursor != null && !queryCursor.isClosed()) {
                queryCursor.close();
            }
        }
    }

    /**
     * select feeds form db
     *
     * @param anchor
     *            当anchor是null时，返回第一页数据
     * @param pagesize 页的大小
     */
    public ArrayList<News> selectNextFeeds(News anchor, int pagesize, String tabId) {
        // Returns null rather than an empty list for a non-positive page size or an empty tab id,
        // and also when no row matches.
        if (pagesize <= 0 || TextUtils.isEmpty(tabId)) {
            return null;
        }

        String querySql;
        String[] selectionArgs;

        // With no anchor, or an empty pullTime, the first page is returned. Otherwise only rows
        // after the anchor in (pulltime, nid) descending order are returned.
        if(anchor == null || anchor.pullTime.isEmpty()){
            querySql = "select * from " + "feedlist"
                    + " where " + FeedColumn.tabid.name() + "=?"
                    + " order by " + FeedColumn.DEFAULT_ORDER + ", " + FeedColumn.nid.name() + " desc"
                    + " limit 0," + pagesize;
            selectionArgs = new String[] {tabId};
        }else {
            querySql = "select * from " + "feedlist" + " where (" + FeedColumn.pulltime.name()
                    + " <  ?" + " or (" + FeedColumn.pulltime.name() + " = ? and "
                    + FeedColumn.nid.name() + " < ?))" + " and " + FeedColumn.tabid.name() + "=?"
                    + " order by " + FeedColumn.DEFAULT_ORDER + ", " + FeedColumn.nid.name() + " desc "
                    + "limit 0," + pagesize;
            // pullTime is bound twice, once for each comparison. A null newsId is bound as an
            // empty string, which no text nid sorts below, so in that case only rows with an older
            // pulltime follow.
            selectionArgs = new String[] {anchor.pullTime, anchor.pullTime,
                    anchor.newsId == null ? "" : anchor.newsId, tabId};
        }

        LogUtil.logLong(TAG, "selectNextFeeds querySql is:" + querySql);
        // Read on the calling thread, outside the executor, so the result may not yet include rows
        // from an insert that is still queued.
        Cursor cursor = helper.getReadableDatabase().rawQuery(querySql, selectionArgs);

        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        // Rows whose JSON fails News.isValid are skipped, so the list can be shorter than
        // pagesize; a parse error stops the loop and returns the rows read so far.
        int count = cursor.getCount();
        int dataColumnIndex = cursor.getColumnIndex(FeedColumn.data.name());
        ArrayList<News> newsList = new ArrayList<News>();
        News oneNews = null;
        String jsonString = null;
        try {
            for (int i = 0; i < count; i++) {
                try {
                    jsonString = cursor.getString(dataColumnIndex);
                    oneNews = new News(new JSONObject(jsonString));
                    if (oneNews != null && oneNews.isValid()) {
                        newsList.add(oneNews);
                    }
                    cursor.moveToNext();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    break;
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return newsList;
    }

    /**
     * 把News转换成ContentValues以填入数据库
     */
    ContentValues fillContentValues(News news, ContentValues values) {
        // A null values argument gets a fresh object, and a null news leaves values as given.
        // tabid is never set here, so callers add it themselves, as InsertFeedsTask does.
        if (values == null) {
            values = new ContentValues();
        }

        if (news == null) {
            return values;
        }

        values.put(FeedColumn.nid.name(), news.newsId);
        values.put(FeedColumn.pulltime.name(), news.pullTime);
        values.put(FeedColumn.data.name(), news.toJsonString());
        return values;
    }

    /**
     * 删除一条数据
     *
     */
    public void deleteFeed(News news, String tabId) {
        if (news == null || TextUtils.isEmpty(tabId)) {
            return;
        }
        // Queued on the executor behind any earlier writes; no callback reports the outcome.
        runTask(new DeleteFeedTask(this, news, tabId));
    }

    /**
     * 异步删除指定tab的所有缓存数据
     *
     */
    public void deleteAllFeeds(String tabId) {
        if (TextUtils.isEmpty(tabId)) {
            return;
        }
        runTask(new ClearFeedsTask(this, tabId));
    }

    /**
     * feedlist建表语句
     *
     * @return feedlist建表语句
     */
    public String getCreateTableSql() {
        // nid and tabid together are the primary key, so inserting an nid already stored under
        // another tab adds a row for this tab and keeps the other. pulltime is TEXT, so ordering
        // and comparisons on it are by string.
        String sql = "CREATE TABLE feedlist ( "
                + FeedColumn.nid.name() + " TEXT,"
                + FeedColumn.data.name() + " TEXT,"
                + FeedColumn.pulltime.name() + " TEXT,"
                + FeedColumn.tabid.name() + " TEXT,"
                + "PRIMARY KEY (" + FeedColumn.nid.name() + ", " + FeedColumn.tabid.name() + "))";
        LogUtil.logLong(TAG, "getCreateFeedListTableSql sql is:" + sql);
        return sql;
    }
    /**
     * 删除所有缓存数据的sql
     *
     * @return 删除所有缓存数据的sql
     */
    public String getDeleteAllSql() {
        // Has no WHERE clause, so FeedDbHelper.deleteAllFeeds, which uses it, clears every tab.
        String sql = "delete from feedlist";
        LogUtil.logLong(TAG, "getDeleteFeedListDataSql sql is:" + sql);
        return sql;
    }


    // /////////////////////////////// pulltime /////////////////////////////////

    /**
     * 根据频道Id从本地查询pullTime(最新的新闻的pulltime)
     *
     * @param tabId
     *            频道Id
     * @return pulltime 新闻的最新拉取时间
     */
    public String queryNewestPullTime(String tabId) {
        String pullTime = null;
        Cursor cursor = null;
        try {
            // The seven-argument query has no limit parameter, so LIMIT 1 is appended to the
            // orderBy string to fetch only the newest pulltime.
            String orderBy = FeedColumn.pulltime.name() + " desc limit 1";
            cursor = helper.getWritableDatabase().query(
                    "feedlist",
                    new String[] {FeedColumn.pulltime.name()},
                    FeedColumn.tabid.name() + " = ?", new String[] {tabId}, null, null, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                int pt = cursor.getColumnIndex(FeedColumn.pulltime.name());
                pullTime = cursor.getString(pt);
            }

            LogUtil.logLong(TAG, "queryFeedNewestPullTime cateId = " + tabId + " pulltime:" + pullTime);
        } catch (Exception e) {
            LogUtil.logError(TAG, "queryFeedNewestPullTime exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Returns the string "0" when the tab has no rows, the value is empty or the query failed,
        // so callers never receive null.
        return TextUtils.isEmpty(pullTime) ? "0" : pullTime;
    }

    /**
     * 更新缓存数据
     */
    public void updateFeed(News news, String tabId) {
        if (news == null || TextUtils.isEmpty(news.newsId) || TextUtils.isEmpty(tabId)) {
            return;
        }

        // Runs on a new thread rather than the executor, so the update is not ordered against
        // queued inserts or deletes and runs outside any DbTransaction.
        Thread thread = new Thread(new UpdateFeedTask(this, news, tabId));
        thread.start();
    }
}
