/*
 * Wraps one unit of database work in a SQLite transaction. Subclasses put the work in
 * doInTransaction, runInTransaction begins the transaction and then commits or rolls it back, and
 * wasSuccessful reports the outcome afterwards.
 */
package com.baidu.news.feedcache;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 事务封装类
 */
public abstract class DbTransaction {
    /**
     * 操作成功与否
     */
    private boolean succeeded = false;

    protected abstract boolean doInTransaction(SQLiteDatabase db);

    public void runInTransaction(SQLiteDatabase db) {
        // Reset first so that a reused object does not report the previous run's result.
        succeeded = false;
        db.beginTransaction();
        try {
            // Only a true return marks the transaction successful; a false return or a
            // RuntimeException leaves it unmarked, so endTransaction rolls every change back.
            if (doInTransaction(db)) {
                db.setTransactionSuccessful();
                succeeded = true;
            }
        } catch (RuntimeException e) {
            LogUtil.logErrorWithThrowable("SQLiteTransaction", "SQLiteTransaction.run()", e);
        } finally {
            try {
                db.endTransaction();
            } catch (SQLException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 操作是否成功
     *
     * @return 操作成功与否
     */
    protected boolean wasSuccessful() {
        return succeeded;
    }
}
