/*
 * Base for the feed cache's database access. It holds a shared SQLiteOpenHelper and an Executor,
 * and runTask or runTaskWithCallback wraps a DbTransaction in a TransactionRunnable and hands it
 * to that executor, so the work runs there instead of on the caller's thread. The nested
 * FeedDbHelper is one helper for the whole process; it builds and migrates the feedlist table with
 * SQL taken from FeedDao. TaskCallback lets a caller learn when a transaction has committed.
 */
package com.baidu.news.feedcache;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Closeable;
import java.util.concurrent.Executor;

public abstract class BaseDbControl implements Closeable {
    /**
     * Static and reassigned on every construction, so all subclasses share whichever application
     * context was set last.
     */
    protected static Context appContext;

    protected final Executor executor;
    protected final SQLiteOpenHelper helper;

    /**
     * Schema version that FeedDao passes to FeedDbHelper; raising it makes SQLiteOpenHelper call
     * onUpgrade for databases stored at a lower version.
     */
    public static final int VERSION = 3;

    protected BaseDbControl(Executor executor, SQLiteOpenHelper helper) {
        super();
        appContext = NewsApplication.getContext();
        this.executor = executor;
        this.helper = helper;
    }

    protected void runTask(DbTransaction transaction) {
        runTaskWithCallback(transaction, null);
    }

    /**
     * The callback may be null; it runs only after a committed transaction, on the executor's
     * thread.
     */
    protected void runTaskWithCallback(DbTransaction transaction, final TaskCallback callback) {
        executor.execute(new TransactionRunnable(this, transaction, callback));
    }

    @Override
    public void close() {
        if (helper != null) {
            helper.close();
        }
    }

    public static final class FeedDbHelper extends SQLiteOpenHelper {
        private String dbPath;

        private static volatile FeedDbHelper instance = null;
        private FeedDbHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }
        /**
         * Double-checked locking on the volatile field creates one helper per process; the
         * context, name and version take effect only on the first call and are ignored afterwards.
         */
        public static FeedDbHelper getInstance(Context context, String name, int version) {
            if (instance == null) {
                synchronized (FeedDbHelper.class) {
                    if (instance == null) {
                        instance = new FeedDbHelper(context, name, version);
                    }
                }
            }
            LogUtil.logInfo("FeedBaseDBControl", "current  homefeed db version = " + VERSION);
            return instance;
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            dbPath = db.getPath();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.logInfo("FeedBaseDBControl", "DB new version= " + newVersion + "DB old version=" + oldVersion);
            // Applies each step from oldVersion up to newVersion in turn. Case 1 empties feedlist
            // but keeps its schema; case 2 makes it anew, keyed by nid and tabid together.
            for (; oldVersion < newVersion; oldVersion++) {
                // Example: a database at version 1 opened with VERSION 3 runs case 1 and then case
                // 2, so its rows are cleared and the table is then rebuilt; a database at version
                // 2 runs only case 2.
                switch (oldVersion) {
                    case 1:
                        deleteAllFeeds(db);
                        break;
                    case 2:
                        db.execSQL("DROP TABLE IF EXISTS feedlist");
                        createTables(db);
                        break;
                    default:
                        break;
                }
            }
        }

        private void createTables(SQLiteDatabase db) {
            // Uses FeedDao's CREATE statement, so onCreate and the version-2 upgrade step build
            // the same schema.
            db.execSQL(FeedDao.getInstance().getCreateTableSql());
        }

        /**
         * 删除所有缓存数据
         */
        public void deleteAllFeeds(SQLiteDatabase db) {
            long startTime = System.currentTimeMillis();
            try {
                String sql = FeedDao.getInstance().getDeleteAllSql();
                db.execSQL(sql);
                LogUtil.logLong("FeedBaseDBControl", "deleteAllFeeds sql is:" + sql);
            } catch (SQLException e) {
                // The SQLException is logged and swallowed, so an upgrade carries on to its next
                // step.
                ThrowableExtension.printStackTrace(e);
            }

            long endTime = System.currentTimeMillis();
            LogUtil.logLong("FeedBaseDBControl", "delete all feeds costs time: " + (endTime - startTime) + "ms");
        }
    }

    public static interface TaskCallback {
        /**
         * 异步数据库操作成功之后的回调函数，注意这个函数不在主线程中执行
         */
        public void onComplete();
    }
}
