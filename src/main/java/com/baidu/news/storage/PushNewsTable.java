/*
 * Stores push-delivered news payloads in the push table, one row per (type, did) pair, with ts
 * used for ordering. savePushNews writes or overwrites a payload, queryAllPushNews turns the
 * twenty newest rows back into News objects, and deleteAllPushNews clears the table.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送新闻
 */
public class PushNewsTable {
    public String className = PushNewsTable.class.getName();

    public PushNewsTable(SQLiteDatabase db) {
        this.db = db;
    }

    private SQLiteDatabase db = null;

    public void createTable() {
        try {
            // The composite primary key lets one did appear under several types; saving the same
            // pair again replaces the earlier row.
            db.execSQL("CREATE TABLE IF NOT EXISTS push "
                    + "(did TEXT,data TEXT,ts INTEGER,type TEXT, PRIMARY KEY(type,did))");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    /**
     * 查询最近20条推送新闻
     */
    public ArrayList<News> queryAllPushNews() {
        ArrayList<News> list = new ArrayList<News>();
        Cursor c = null;
        String sql = "";
        try {
            sql = "ts desc limit 20";
            // A null column list selects every column; the limit rides inside the orderBy string,
            // giving the 20 rows with the largest ts.
            c = db.query("push",null, null, null, null, null, sql);
            if (c != null ) {
                // The finally block still runs on this early return, so the cursor is closed.
                if(c.getCount()==0){
                    return list;
                }
                int index = c.getColumnIndex("data");
                // The cursor starts before the first row, so moveToNext visits each row once. A
                // JSON failure stops reading, and the items parsed so far are returned.
                while(c.moveToNext()){
                    String jsonStr = c.getString(index);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    list.add(new News(jsonObj));
                }
            }
        } catch (JSONException e) {
            LogUtil.logNews("getAllPushNews exception = " + e.toString());
        }finally{
            if(c !=null ){
                if(c.isClosed() == false){
                    c.close();
                }
                
            }
        }
        return list;
    }
    
    /**
     * 保存推送新闻详情
     */
    public synchronized void savePushNews(String did,String type,String data, long ts){
        if (did == null || data == null) {
            return;
        }
        
        LogUtil.logLong("BaiduPush", "save news detail:");
        
        db.beginTransaction();
        try {
          
            ContentValues values = new ContentValues();
            values.put("did", did);
            values.put("type", type);
            values.put("data", data);
            values.put("ts", ts);
            
            // replace returns the new row ID, or -1 when the write fails; it reports that failure
            // through the return value rather than by throwing, so the transaction is committed
            // either way.
            long errno =db.replace("push", null, values);
            
            LogUtil.logLong("BaiduPush", "save errno:"+errno);
            
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

        }
        
    }
    
    
    /**
     * 删除所有新闻
     */
    public void deleteAllPushNews(){
        
        try {
            // A null where clause deletes every row.
            db.delete("push", null,null);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } 
        
    }
   
 
}
