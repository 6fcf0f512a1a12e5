/*
 * Keeps string content under a key together with a save time and a lifetime, and purges rows whose
 * lifetime has passed. insertExpireTime stores both values in ten-second ticks, and
 * deleteExpiredEntries compares their sum against the current clock in the same ticks, so the two
 * methods must keep the same divisor. queryExpireTime does not check expiry itself, so an outdated
 * row is returned until a purge has run.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ExpireTimeCache {
    public String TAG = ExpireTimeCache.class.getName();
    private SQLiteDatabase database = null;
    public ExpireTimeCache(SQLiteDatabase db) {
        this.database = db;
    }
    
    public void createTable() {
        try {
            // _id is the only key and key has no unique constraint, so replace never meets a
            // conflict and each insert adds another row.
            database.execSQL("CREATE TABLE IF NOT EXISTS expire_time_cache ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"   
                    + "key TEXT," 
                    + "content TEXT," 
                    + "timestamp INTEGER," 
                    + "expire INTEGER)" 
                    + "");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            LogUtil.logNews("createTable IllegalStateException = " + e.toString());
        }
    }
    
    /**
     * An empty key is ignored. expireTime is scaled by the same divisor as the millisecond clock,
     * so it is a duration in milliseconds: 60000 becomes 6 ticks.
     */
    public void insertExpireTime(String key, String content, long expireTime) {
        if (AppUtils.isEmpty(key)) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // Dividing the millisecond clock by 10000 gives ten-second ticks, small enough to fit
            // an int.
            int now_time_stamp = (int) (System.currentTimeMillis() / 10000);
            int expire_time_stamp = (int) (expireTime / 10000);
            
            values.put("key", key);
            values.put("content", content);
            values.put("timestamp", now_time_stamp);
            values.put("expire", expire_time_stamp);
            
            database.replace("expire_time_cache", null, values);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            LogUtil.logNews("insertExpireTimeCache IllegalStateException = " + e.toString());
        }
    }
    
    public String queryExpireTime(String key) {
        
        if (AppUtils.isEmpty(key)) {
            return null;
        }
        
        String content = null;
        
        Cursor c = null;
        try {
            // Rows come back oldest first by _id, which the loop below relies on.
            c = database.query("expire_time_cache", null, "key=?",
                    new String[] { key }, null, null, "_id asc");
            if (c == null || c.getCount() == 0) {
                return null;
            }
            
            final int pos_content = c.getColumnIndex("content");
            // The loop runs to the end, so when a key was inserted more than once the newest row's
            // content is returned.
            while (c.moveToNext()) {
                content = c.getString(pos_content);
            }
        } catch (Exception e) {
            LogUtil.logNews("queryExpireTimeCache IllegalStateException = " + e.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        
        return content;
    }
    
    public void deleteExpiredEntries() {
        // A null or closed handle makes the purge a no-op.
        if (database == null || !database.isOpen()) {
            return;
        }
        
        try {
            database.beginTransaction();
            int now_time_stamp = (int) (System.currentTimeMillis() / 10000);
            // Example: a row saved at tick 1000 with expire 6 survives while now is 1006 and is
            // deleted once now reaches 1007, because 1006 < 1007.
            database.execSQL("delete from expire_time_cache where timestamp+expire<" + now_time_stamp);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                // endTransaction sits in its own try so a failure there is only logged; if
                // setTransactionSuccessful was not reached, the delete is rolled back.
                database.endTransaction();
            } catch (Exception ex) {
                LogUtil.logNews("=deleteExpireTimeCache()=e=" + ex);
            }
        }
    }
}
