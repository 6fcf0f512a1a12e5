/*
 * Stores news feed items per tab in a SQLite table named "feedlist", one row per (nid, tabid) pair
 * holding the item's JSON, its pull time and its tab id. getInstance builds one shared object from
 * a single-thread executor and a database helper, both handed to the base class. Insert,
 * delete-one and delete-all are wrapped as DatabaseTask objects and passed to executeTask.
 * updateFeed starts its own thread, and the reads (paging, newest pull time, existence check) run
 * on the caller's thread through dbHelper. After each batch insert the tab is trimmed to at most
 * LIMIT_NUM rows by pull time.
 */
package com.baidu.news.feed.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.common.Logger;
import com.baidu.news.NewsApplication;
import com.baidu.news.model.News;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * user News feed data operation
 */
public class FeedDBControl extends BaseDBControl
{
    /**
     * Created lazily by getInstance; the synchronized method keeps two threads from building two
     * objects.
     */
    private static FeedDBControl instance;

    private static final String TAG = FeedDBControl.class.getSimpleName();

    /**
     * Row cap per tab that trimFeeds enforces after every insertFeeds batch.
     */
    private static final int LIMIT_NUM = 200;
    /**
     * table columns of feed list
     */
    public enum FeedListTable
    {
        /**
         * Column names come from these constants via name(), so renaming a constant changes the
         * SQL schema and every query.
         */
        nid, pulltime, data, tabid;

        // table name
        static final String TABLE_NAME = "feedlist";

        // default sort
        public static final String DEFAULT_SORT = pulltime.name() + " desc ";
    }


    /**
     * get instance
     */
    public synchronized static FeedDBControl getInstance()
    {
        // Only the first call builds the executor and helper; every later call returns the same
        // object.
        if (instance == null)
        {
            ExecutorService service = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory()) ;

            // Opens the "Feed.db" database at the base class's DB_VERSION, using the application
            // object as context.
            DatabaseHelper db = DatabaseHelper.getInstance(
                    NewsApplication.getInstance(), "Feed.db", DB_VERSION);

            instance = new FeedDBControl(service, db);
        }

        return instance;
    }

    /**
     * private constructor
     *
     * @param service
     *            single thread executor
     * @param db
     *            DatabaseHelper
     */
    private FeedDBControl(Executor service, SQLiteOpenHelper db)
    {
        super(service, db);
    }

    /**
     * insert feed list, then trim it to the limit
     *
     * @param feedlist
     *            feeds to insert
     * @param  tabId
     *            tab the feeds belong to
     */
    public void insertFeeds(final ArrayList<News> feedlist, final String tabId)
    {
        // Nothing is scheduled for a null or empty list or an empty tab id; the call only logs and
        // returns.
        if (feedlist == null || feedlist.size() == 0 || TextUtils.isEmpty(tabId))
        {
            Logger.debug(TAG, "Insert Failed: feedlist is null or size is zero");
            return;
        }

        DatabaseTask task = new DatabaseTask()
        {

            @Override
            protected boolean execute(SQLiteDatabase db)
            {
                boolean isSuccess = true;

                long startInsert = System.currentTimeMillis();
                ContentValues newValues = new ContentValues();
                // Rows are written from the last list element to the first, so if the list holds
                // the same nid twice, the earlier element is written last and its row is the one
                // kept.
                for (int i = feedlist.size()-1; i >= 0; i--)
                {
                    News item = feedlist.get(i);
                    // One ContentValues is reused for every row; clearing it keeps a null item,
                    // which fillContentValues leaves untouched, from reusing the previous item's
                    // columns.
                    newValues.clear();

                    fillContentValues(item, newValues);
                    newValues.put(FeedDBControl.FeedListTable.tabid.name(), tabId);

                    // replace resolves a clash on the (nid, tabid) primary key by dropping the old
                    // row and storing the new one, so re-inserting a news item overwrites it.
                    try
                    {
                        //insert into sqlite
                        db.replace(FeedListTable.TABLE_NAME, null, newValues);
                        Logger.debug(TAG, "insert data : tabID=" + tabId + ", news=" + item.title);
                    }
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                        // A failed row does not stop the loop; later rows are still written and
                        // the task reports false.
                        isSuccess = false;
                    }
                }

                // trim feeds when reach limit num
                trimFeeds(db, tabId);
                // The elapsed time includes the trim that has just run.
                long endInsert = System.currentTimeMillis();
                Logger.debug(TAG, "insert data costs time: " + (endInsert - startInsert) + "ms");
                return isSuccess;
            }
        };

        executeTask(task);
    }

    /**
     * trim feed list
     */
    private void trimFeeds(SQLiteDatabase db, String tabId)
    {
        // Both cursors start as null so the finally block can close whichever ones were opened.
        Cursor c = null, pullTimeCursor = null;
        int rowCount = 0;

        String selectCountSql = "SELECT COUNT(*) FROM " + FeedListTable.TABLE_NAME
                + " WHERE " + FeedListTable.tabid.name() + "=?";

        Logger.debug(TAG, "insertFeeds selectCountSql -1 " + selectCountSql);

        try
        {
            c = db.rawQuery(selectCountSql, new String[]{tabId});
            if ((c != null) && c.moveToFirst())
            {
                rowCount = c.getInt(0);
                Logger.debug(TAG, tabId + ": feed num-->" + rowCount + " limit num -->" + LIMIT_NUM);
                // Example: with 230 rows, the offset query returns the pulltime of the 201st
                // newest row, and every row at or below that pulltime is deleted, leaving at most
                // 200. Newer rows sharing that exact pulltime are deleted as well, so fewer than
                // 200 can remain.
                if (rowCount > LIMIT_NUM)
                {

                    String selectOffsetSql = "SELECT " + FeedListTable.pulltime.name() + " FROM "
                            + FeedListTable.TABLE_NAME + " WHERE " + FeedListTable.tabid.name()
                            + "=? order by " + FeedListTable.DEFAULT_SORT
                            + "LIMIT 1 OFFSET " + LIMIT_NUM;

                    Logger.debug(TAG, "insertFeeds selectCountSql -2 " + selectOffsetSql);

                    pullTimeCursor = db.rawQuery(selectOffsetSql, new String[]{tabId});
                    // rowCount above LIMIT_NUM means a row exists at offset LIMIT_NUM, so the
                    // first row is there to read.
                    pullTimeCursor.moveToFirst();

                    // The pulltime is read as a long and bound back as a string, together with the
                    // tab id, for the delete condition.
                    String[] arrayOfString = new String[]{"" + pullTimeCursor.getLong(0), tabId};

                    int deleteNumb = db.delete(FeedListTable.TABLE_NAME, FeedListTable.pulltime.name()
                            + " <= ? and tabid=?", arrayOfString);

                    Logger.debug(TAG, "delete args is " + arrayOfString[0] + ":" + arrayOfString[1] + ", deleteNumb : " + deleteNumb);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {

            // Runs after success or an exception, closing whichever cursors are still open.
            if (c != null && !c.isClosed())
            {
                c.close();
            }

            if (pullTimeCursor != null && !pullTimeCursor.isClosed())
            {
                pullTimeCursor.close();
            }
        }
    }

    /**
     * select next feeds
     *
     * @param lastItem the last item
     * @return next feed list
     */
    public ArrayList<News> selectNextFeeds(
            News lastItem, int pageSize, String tabId)
    {
        // Returns null for a non-positive page size or an empty tab id; null is also returned when
        // no row matches, so callers must handle null rather than an empty list.
        if (pageSize <= 0|| TextUtils.isEmpty(tabId))
        {
            return null;
        }

        ArrayList<News> result = null;

        String querySql;
        String[] queryArgs;
        // Keyset paging: only rows after lastItem in (pulltime desc, nid desc) order are
        // returned, so rows sharing lastItem's pulltime continue on the next page.
        if (lastItem != null && !lastItem.pullTime.isEmpty())
        {
            querySql = "select * from " + FeedListTable.TABLE_NAME
                    + " where (" + FeedListTable.pulltime.name()
                    + " <  ? or (" + FeedListTable.pulltime.name() + " = ? and "
                    + FeedListTable.nid.name() + " < ?)) and "
                    + FeedListTable.tabid.name() + "=?"
                    + " order by " + FeedListTable.DEFAULT_SORT
                    + ", " + FeedListTable.nid.name() + " desc "
                    + "limit 0," + pageSize;
            // Example: lastItem with pulltime "1500" and nid "n5" yields rows with pulltime below
            // "1500", plus rows at "1500" whose nid sorts below "n5". A null newsId is bound as
            // "", and no text sorts below "", so no further rows with the same pulltime are
            // returned.
            queryArgs = new String[]{lastItem.pullTime, lastItem.pullTime,
                    lastItem.newsId == null ? "" : lastItem.newsId, tabId};
        }
        else
        {
            // No usable lastItem, so the first page is read from the newest row.
            querySql = "select * from " + FeedListTable.TABLE_NAME
                    + " where " + FeedListTable.tabid.name() + "=?"
                    + " order by " + FeedListTable.DEFAULT_SORT
                    + ", " + FeedListTable.nid.name() + " desc"
                    + " limit 0," + pageSize;
            queryArgs = new String[]{tabId};
        }
        Logger.debug(TAG, "selectNextFeeds querySql is:" + querySql);

        // Runs on the caller's thread with the readable database.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(querySql, queryArgs);

        if (cursor!= null && cursor.moveToFirst())
        {
            // The row count is read once; the loop steps with moveToNext, starting from the row
            // moveToFirst selected.
            int count = cursor.getCount();

            int columnIndex = cursor.getColumnIndex(FeedListTable.data.name());
            result = new ArrayList<News>();

            try
            {
                for (int i = 0; i < count; i++)
                {
                    String data = cursor.getString(columnIndex);

                    // A JSON parse error ends the loop through the catch, so the items parsed so
                    // far are returned. Items failing isValid are skipped, so a page can hold
                    // fewer than pageSize items.
                    JSONObject obj = new JSONObject(data);
                    News item = new News(obj);

                    if (item!= null && item.isValid())
                    {
                        result.add(item);
                    }

                    cursor.moveToNext();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(cursor!= null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }
        else if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
        return result;
    }

    /**
     * convert object to ContentValues
     *
     * @param item
     *            news item
     * @return ContentValues (reuse if not null)
     */
    private ContentValues fillContentValues(News item, ContentValues values)
    {
        // A new ContentValues is made only when none is passed; insertFeeds always passes its own
        // and ignores the returned value.
        if (values == null)
        {
            values = new ContentValues();
        }

        // A null item leaves the values as they are.
        if (item != null)
        {
            values.put(FeedListTable.nid.name(), item.newsId);
            values.put(FeedListTable.pulltime.name(), item.pullTime);
            values.put(FeedListTable.data.name(), item.toJsonString());
        }

        return values;
    }

    /**
     * Delete a feed data
     *
     * @param item
     *            feed item
     */
    public void deleteFeed(final News item, final String tabId)
    {
        if(item == null || TextUtils.isEmpty(tabId))
        {
            return;
        }
        DatabaseTask tmp = new DatabaseTask()
        {
            @Override
            protected boolean execute(SQLiteDatabase db)
            {
                boolean isSuccess = true;

                long start = System.currentTimeMillis();
                // The delete matches both news id and tab, so the same news stored under other
                // tabs is kept.
                String[] args = { item.newsId, tabId};

                try
                {
                    db.delete(FeedListTable.TABLE_NAME,
                            FeedListTable.nid.name() + "=? and "
                                    + FeedListTable.tabid.name() + "=?", args);
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                    isSuccess = false;
                }
                long end = System.currentTimeMillis();

                Logger.debug(TAG, "delete feed costs time: "+ (end - start) + "ms");

                return isSuccess;
            }
        };

        executeTask(tmp);
    }

    public void deleteAllFeeds(final String tabId)
    {
        if (TextUtils.isEmpty(tabId))
        {
            return;
        }

        DatabaseTask task = new DatabaseTask()
        {
            @Override
            protected boolean execute(SQLiteDatabase db)
            {
                boolean isSuccess = true;

                long start = System.currentTimeMillis();
                try
                {
                    // Removes only this tab's rows, unlike getDeleteFeedListDataSql, which removes
                    // the rows of all tabs.
                    String clearSql = "delete from " + FeedListTable.TABLE_NAME
                            + " where " + FeedListTable.tabid.name() + "=?";

                    db.execSQL(clearSql, new Object[]{tabId});
                    Logger.debug(TAG, "deleteAllFeeds clearSql is:" + clearSql);
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                    isSuccess = false;
                }
                long end = System.currentTimeMillis();

                Logger.debug(TAG, "delete all feeds costs time: " + (end - start) + "ms");

                return isSuccess;
            }
        };
        executeTask(task);
    }

    /**
     * Only builds the CREATE TABLE statement; running it is left to the caller.
     */
    public String getCreateFeedListTableSql()
    {
        // nid and tabid together are the primary key, so a news id can be stored under several
        // tabs at once. pulltime is TEXT, so ordering and "<" / "<=" comparisons on it are string
        // comparisons. These match numeric order only while values have the same number of digits.
        String sql = "CREATE TABLE " + FeedListTable.TABLE_NAME + " ( "
                + FeedListTable.nid.name() + " TEXT,"
                + FeedListTable.data.name() + " TEXT,"
                + FeedListTable.pulltime.name() +  " TEXT,"
                + FeedListTable.tabid.name() + " TEXT,"
                + "PRIMARY KEY (" + FeedListTable.nid.name() + ", " + FeedListTable.tabid.name() + "))";

        Logger.debug(TAG, "getCreateFeedListTableSql sql is:" + sql);

        return sql;
    }

    /**
     * Builds, without running it, a delete covering every row in the table across all tabs.
     */
    public String getDeleteFeedListDataSql()
    {
        String sql = "delete from " + FeedListTable.TABLE_NAME;
        Logger.debug(TAG, "getDeleteFeedListDataSql sql is:" + sql);
        return sql;
    }

    /**
     * query locCateId feed newest pull time
     */
    public String queryFeedNewestPullTime(String cateId) {
        String pullTime = null;
        Cursor cursor = null;
        try {

            // Passed as the orderBy argument of query, so "limit 1" rides after the ordering and
            // only the newest row is read.
            String limit = FeedListTable.pulltime.name() + " desc limit 1";
            // The query only reads, although it opens the writable database.
            cursor = dbHelper.getWritableDatabase().query("feedlist", new String[] {FeedListTable.pulltime.name()},
                    FeedListTable.tabid.name() + " = ?", new String[] {cateId}, null, null, limit);

            if (cursor != null && cursor.moveToFirst()) {
                    pullTime = cursor.getString(cursor.getColumnIndex(FeedListTable.pulltime.name()));
            }
            Logger.debug(TAG, "queryFeedNewestPullTime cateId = " + cateId + " pulltime:" + pullTime);
        }
        catch (Exception e) {
            Logger.error(TAG, "queryFeedNewestPullTime exception = " + e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        // "0" is returned when the tab has no rows, the stored value is empty, or the query threw.
        return TextUtils.isEmpty(pullTime)? "0": pullTime;
    }
    /**
     * update news data;
     * */
    public void updateFeed(final News news, final String tabId) {
        // Nothing happens for a null news item, an empty news id or an empty tab id.
        if (news != null && !TextUtils.isEmpty(news.newsId) && !TextUtils.isEmpty(tabId)) {
            // Each call starts a new thread rather than going through executeTask, so the caller
            // returns before the update is done.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only an existing (nid, tabid) row is updated; a missing one is not
                        // inserted.
                        if (!isExist(news, tabId)) {
                            return;
                        }
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        ContentValues cv = new ContentValues();
                        // Only the JSON column is rewritten; pulltime stays as stored, so the item
                        // keeps its place in paging and trimming.
                        cv.put(FeedListTable.data.name(), news.toJsonString());
                        db.update(FeedListTable.TABLE_NAME, cv, FeedListTable.nid.name() + "=? and " + FeedListTable.tabid.name() + "=?", new String[] {
                                news.newsId, tabId
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    /**
     * check news item exist in table */

    public boolean isExist(News news, String tabId) {
        boolean isExist = false;
        // A null news item or an empty news id gives false without a query; tabId is not checked
        // here.
        if (news != null && !TextUtils.isEmpty(news.newsId)) {
            String querySql = "select * from " + FeedListTable.TABLE_NAME
                    + " where " + FeedListTable.nid.name() + "=?"
                    + " and " + FeedListTable.tabid.name() + "=?";
            Logger.debug(TAG, "isExist querySql is:" + querySql);
            Cursor cursor = null;
            try {
                cursor = dbHelper.getReadableDatabase().rawQuery(querySql, new String[]{news.newsId, tabId});
                if (cursor == null) {
                    return isExist;
                }

                // Any row count above zero means the (nid, tabid) pair is present.
                int count = cursor.getCount();

                if (count > 0) {
                    isExist = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        }
        return isExist;
    }
}
