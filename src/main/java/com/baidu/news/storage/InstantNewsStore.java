/*
 * Caches instant-news items as JSON in the intant_news table, keyed by news ID and ordered by a
 * text time column. insertNews writes a batch in one transaction, queryNews pages back twenty
 * items at a time from newest to oldest, and deleteExceedData keeps only the 200 newest rows.
 * updateNews uses isNewsExists so that only an item already stored is rewritten, and deleteNews
 * removes one item. Failures are logged or printed instead of thrown.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 即时新闻存储类
 */
public class InstantNewsStore {
    private static final String logTag = "p";
    private SQLiteDatabase db = null;
    
    public InstantNewsStore(SQLiteDatabase db) {
        this.db = db;
    }
    /**
     * Must run before any other method; IF NOT EXISTS makes repeat calls no-ops.
     */
    public void createTable() {
        try{ 
            db.execSQL("CREATE TABLE IF NOT EXISTS intant_news (nid TEXT PRIMARY KEY,event_type INTEGER,time TEXT,data TEXT)");
        } catch (SQLException e) {
           LogUtil.logLong(logTag, "=createTable()=Instant="+e);
        }
    }
    

    
    /**
     * 根据时间查找news,取20条
     */
    public ArrayList<News> queryNews(String time) {
        // A new list is returned in every case, empty when db is null, when nothing matches or
        // when the first row fails to parse.
        ArrayList<News> list = new ArrayList<News>();
        
        if (db == null) {
            return list;
        }
        
        int count=0;
        Cursor c = null;
       
        try {
            db.beginTransaction();
            // Empty time fetches the first page; otherwise only rows with time strictly before it
            // are read, so passing the time of the last item seen gives the next twenty. time is
            // TEXT, so both the comparison and the desc order are by string, which follows real
            // time order only when all values share one format.
            if (TextUtils.isEmpty(time)) {
                c = db.query("intant_news", new String[] {"data"},
                        null, null, null, null, "time desc limit 20");
            } else {
                c = db.query("intant_news", new String[] {"data"},
                        "time <?", new String[] {time}, null, null, "time desc limit 20", null);
            }
            
            if (c != null && c.moveToFirst()) {
                count = c.getCount();
                int index = c.getColumnIndex("data");
                for (int i = 0; i < count; i++) {
                    String jsonStr = c.getString(index);
                    // A row whose JSON does not parse throws here; the catch ends the loop, and
                    // the items already added are still returned.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    News news = new News(jsonObj);
                    // Items failing isValid are skipped, so the list can be shorter than count, as
                    // the log below shows.
                    if(news.isValid()){
                        list.add(news);  
                    }
                    c.moveToNext();
                }
                
                LogUtil.logLong(logTag, "queryNews count = "+count+" size:"+list.size());
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.logLong(logTag, "queryNews exception = " + ex.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }
        
        return list;
    }
    
    /**
     * 插入News
     */
    public void insertNews(ArrayList<News> list) {
        if (db == null || list == null || list.isEmpty()) {
            return;
        }
        int count = 0;
        try {
            db.beginTransaction();
            count = list.size();
            for(int i = 0; i < count; i++) {
                News news = list.get(i);
                // Null and invalid items are skipped; replace keyed on nid overwrites an item
                // already stored, refreshing its time, event_type and data.
                if(news != null && news.isValid()){
                    ContentValues values = new ContentValues();
                    values.put("nid", news.newsId);
                    values.put("event_type", news.sortWeight);
                    values.put("time", news.pullTime);
                    values.put("data", news.toJsonString());
                    db.replace("intant_news", null, values);
                }
            }
            
            // Reached only if every replace ran without throwing; otherwise endTransaction rolls
            // back the whole batch.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.logLong(logTag, "insertNews exception = " + ex.toString());
        } finally {
            db.endTransaction();
        }
    }

    
    /**
     * 删除多余news,保留最新的200条
     */
    public void deleteExceedData() {
        if (db == null) {
            return;
        }

        Cursor c = null;
        try {
            db.beginTransaction();
            c = db.query("intant_news", new String[] {"count(*) as count"},
                    null, null, null, null, null);

            int count = 0;
            if (c != null && c.moveToFirst()) {
                count = c.getInt(c.getColumnIndex("count"));
            }

            // Closed before c is reused for the second query, since finally only sees the last
            // cursor.
            if (c != null) {
                c.close();
            }

            int maxRows = 200;

            // This early return still marks the transaction successful, so the endTransaction in
            // finally commits instead of rolling back.
            if (count <= maxRows) {
                db.setTransactionSuccessful();
                return;
            }

            // The limit is the overflow: with 230 rows it is 30, so the 30 rows with the smallest
            // time are deleted and exactly 200 remain.
            c = db.query("intant_news", new String[] {"nid"},
                    null, null, null, null, "time asc limit " + (count - maxRows));

            if (c != null && c.moveToFirst()) {
                count = c.getCount();
                int index = c.getColumnIndex("nid");
                for (int i = 0; i < count; i++) {
                    db.delete("intant_news", "nid=?", new String[] {c.getString(index)});
                    c.moveToNext();
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.logLong(logTag, "deleteExceedData exception = " + ex.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }
    }
    
    
    
    /**
     * 更新News
     */
    public void updateNews(News news) {
        if(news==null || TextUtils.isEmpty(news.newsId)){
            return;
        }
        try {
            // Only rows already stored are touched: an unknown item is not inserted, and only data
            // changes, leaving time and event_type as they were.
            boolean isExists = this.isNewsExists(news.newsId);
            if(isExists == true){
                ContentValues values = new ContentValues();
                values.put("data", news.toJsonString());
                db.update("intant_news", values, "nid =?",new String[]{news.newsId});
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    
    /**
     * 判断news 是否存在
     */
    public boolean isNewsExists(String id) {
        // Stays false when the query throws, so an error reads the same as not stored.
        boolean isExits = false;
        Cursor cs = null;
        try {
            cs = db.query("intant_news", new String[] {
                "nid"
            }, "nid =?", new String[] {
                id
            }, null, null, null);
            if (cs != null && cs.moveToFirst()) {
                isExits = true;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            if (cs != null && cs.isClosed() == false) {
                cs.close();
            }
        }
        
        LogUtil.logLong(logTag, "isNewsExits isExits = "+isExits+" id:"+id);
        return isExits;
    }
    
    /**
     * 删除news
     */
    public void deleteNews(String nid) {
        try {
            // nid is the primary key, so this removes at most one row; errors are printed, not
            // thrown.
            db.delete("intant_news", "nid =?", new String[] {nid});
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }
    
}
