/*
 * Keeps one up/down vote record per news item in the news_ding SQLite table, using a database
 * handle passed in by the caller. createTable must run before the other methods. insertDing and
 * insertCai each write a whole row keyed by nid, queryDingCaiStatus reads the two flags back, and
 * deleteExceedData trims the oldest rows by ts once the table grows large. Database errors are
 * logged and swallowed rather than thrown.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 顶踩存储类
 */
public class DingCaiStore {
    private static final String logTag = "q";
    private SQLiteDatabase db = null;
    public DingCaiStore(SQLiteDatabase db) {
        this.db = db;
    }
    
    
    /**
     * Can be called on every start: IF NOT EXISTS skips creation when the table is already there,
     * and nid as primary key allows at most one row per news item.
     */
    public void createTable() {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS news_ding "
                    + "(nid TEXT PRIMARY KEY,ts INTEGER,ding INTEGER,cai INTEGER,status INTEGER,data TEXT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong(logTag, e.toString());
        }
    }
    
    /**
     * 查询顶踩状态
     */
    public int[] queryDingCaiStatus(String nid){
        // Stays null when no row matches nid or the query fails, so callers must null-check;
        // otherwise it holds {ding, cai}, e.g. {1, 0} after insertDing.
        int[] is = null;
        Cursor cursor = null;
        try {
            cursor = db.query("news_ding",new String[]{"ding","cai"}, "nid=?",new String[]{nid}, null, null, null);
            if(cursor !=null && cursor.moveToFirst()){
                int dingIndex = cursor.getColumnIndex("ding");
                int caiIndex = cursor.getColumnIndex("cai");
                is = new int[]{cursor.getInt(dingIndex),cursor.getInt(caiIndex)};
                LogUtil.logLong(logTag, "queryDingCaiStutus_result_nid:"+nid+" "+is[0]+" "+is[1]);
            }
        } catch (Exception e) {
            LogUtil.logLong(logTag, "queryDingCaiStutus exception = " + e.toString());
        } finally {
            // Closing in finally releases the cursor even when reading a column throws.
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
            }
        }
        return is;
    }
    
    /**
     * 插入顶
     */
    public synchronized void insertDing(String nid) {
        // A null or empty nid writes nothing, so no row ever has a blank key.
        if(TextUtils.isEmpty(nid)){
            return;
        }
        
        
        try {
            ContentValues values = new ContentValues();
            values.put("nid", nid);
            values.put("ding", 1);
            values.put("cai", 0);
            values.put("ts", System.currentTimeMillis());
            // replace removes any existing row with this nid and inserts the new one, so a vote
            // overwrites an earlier one and refreshes ts; the columns not put here, status and
            // data, end up null. The result is the new row ID, or -1 on failure.
            long result = db.replace("news_ding", null, values);

            LogUtil.logLong(logTag, "insertDing_result:"+result);
            
        } catch (Exception ex) {
            LogUtil.logLong(logTag, "insertDing exception = " + ex.toString());
        } 
        
    }
    
    /**
     * 插入踩
     */
    public synchronized void insertCai(String nid) {
        if(TextUtils.isEmpty(nid)){
            return;
        }
        
        try {
            ContentValues values = new ContentValues();
            values.put("nid", nid);
            values.put("ding", 0);
            values.put("cai", 1);
            values.put("ts", System.currentTimeMillis());
            // Mirror of insertDing with the flags swapped: after a ding then a cai for the same
            // nid the row reads ding=0, cai=1.
            long result = db.replace("news_ding", null, values);

            LogUtil.logLong(logTag, "insertCai_result:"+result);
            
        } catch (Exception ex) {
            LogUtil.logLong(logTag, "insertCai exception = " + ex.toString());
        } 
        
    }
    
    /**
     * 删除多余项
     */
    public void deleteExceedData() {

        Cursor c = null;
        try {
            // count(*) is aliased to count so getColumnIndex can find it below.
            c = db.query("news_ding", new String[] {"count(*) as count"},
                    null, null, null, null, null);

            int count = 0;
            if (c != null && c.moveToFirst()) {
                count = c.getInt(c.getColumnIndex("count"));
            }

            // The first cursor is closed here because c is reassigned by the second query, and
            // finally only closes the last one.
            if (c != null) {
                c.close();
            }
            LogUtil.logLong(logTag, "dingCount:"+count);

            int maxRows = 2000;

            // Trimming starts at 2000 rows, and each call removes at most the 50 rows with the
            // smallest ts, so a table of 2100 rows takes two calls to get back under 2000.
            if (count < maxRows) {
                return;
            }
            c = db.query("news_ding", new String[] {"nid"},
                    null, null, null, null, "ts asc  limit 50");

            if (c != null && c.moveToFirst()) {
                count = c.getCount();
                int index = c.getColumnIndex("nid");
                try {
                    // All deletes share one transaction; if any throws, setTransactionSuccessful
                    // is skipped and endTransaction rolls every one of them back.
                    db.beginTransaction();
                    for (int i = 0; i < count; i++) {
                        int deleteCount = db.delete("news_ding", "nid=?", new String[] {c.getString(index)});
                        LogUtil.logLong(logTag, "deleteCount:"+deleteCount);
                        c.moveToNext();
                    }
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }finally{
                    db.endTransaction();
                }
               
            }

        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            LogUtil.logLong(logTag, "deleteExceedData exception = " + ex.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }
    
}
