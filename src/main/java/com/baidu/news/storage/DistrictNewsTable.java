/*
 * Stores news items as JSON rows tagged with a district id and rebuilds them into News objects
 * grouped by district. createTable must have run before any query. queryDistrictNewsMap first
 * collects the distinct ids with queryDistrictIds, then runs queryNewsByDistrict once per id and
 * wraps each list in a DistrictNewsList. All methods share the one handle passed to the
 * constructor and catch SQLException, so a failed statement yields an empty result instead of an
 * exception.
 */
package com.baidu.news.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.baidu.news.model.DistrictNewsList;
import com.baidu.news.model.News;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains methods for database operation
 *
 */
public class DistrictNewsTable {
    public String TAG = DistrictNewsTable.class.getName();
    private SQLiteDatabase database = null;
    public DistrictNewsTable(SQLiteDatabase db) {
        this.database = db;
    }
    
    public void createTable() {
        try {
            // Only district_id and data are read by the queries in this class; nid is stored but
            // never used here.
            database.execSQL("CREATE TABLE IF NOT EXISTS district ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "district_id TEXT," 
                    + "nid TEXT," 
                    + "data TEXT)" 
                    + "");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    public void dropTable() {
        try {
            database.execSQL("DROP TABLE  IF EXISTS district");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    /**
     * Gets all news of a district from database
     * 
     * @return array of district news 
     */
    public ArrayList<News> queryNewsByDistrict(String districtId) {
        ArrayList<News> newsList = new ArrayList<News>();

        // A null or closed handle skips the query and logs, so callers always receive a list,
        // possibly empty, never null.
        if (database != null && database.isOpen()) {
            String selection = "district_id=?";
            
            Cursor c = null;
            try {
                c = database.query("district", null, selection, new String[] { districtId }, null,
                        null, null);

                // getColumnIndex is resolved once outside the loop and reused for every row.
                if (c != null && c.getCount() != 0) {
                    final int index_data = c.getColumnIndex("data");

                    while (c.moveToNext()) {
                        String content = c.getString(index_data);
                        // A row whose data is not valid JSON is logged and skipped, so the list
                        // can be shorter than the number of matching rows.
                        try {
                            JSONObject json = new JSONObject(content);
                            News news = new News(json);
                            // Every item read from this table gets newsType 9, overriding whatever
                            // the JSON constructor set.
                            news.newsType = 9;
                            newsList.add(news);
                        } catch (JSONException e) {
                            LogUtil.logNews("queryAllDistrictNews exception = " + e.toString());
                        }
                    }
                }
            } catch (SQLException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        } else {
            LogUtil.logError(TAG, "Database is closed?");
        }
        
        return newsList;
    }
    
    /**
     * Scans all rows and keeps each district id once, in first-seen order; the list contains check
     * makes this quadratic in row count. Unlike queryNewsByDistrict it does not check that the
     * database is open first.
     */
    private ArrayList<String> queryDistrictIds() {
        ArrayList<String> districtIds = new ArrayList<String>();
        
        Cursor c = null;
        try {
            c = database.query("district", null, null, null, null,
                    null, null);
           
            if (c != null && c.getCount() != 0) {
                while (c.moveToNext()) {
                    String districtId = c.getString(c
                            .getColumnIndex("district_id"));
                    if (!districtIds.contains(districtId)) {
                        districtIds.add(districtId);
                    }
                }
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        
        return districtIds;
    }
    
    /**
     * Builds one entry per distinct district. For a district with 35 stored news, totalCount is 35
     * and showCount is min(20, 35) = 20; with 7 news both are 7. An empty table gives an empty
     * map.
     */
    public ConcurrentHashMap<String, DistrictNewsList> queryDistrictNewsMap() {
        ConcurrentHashMap<String, DistrictNewsList> districtNews = 
                new ConcurrentHashMap<String, DistrictNewsList>();
        
        ArrayList<String> districtIds = queryDistrictIds();
        
        try {
            Iterator<String> iterator = districtIds.iterator(); 
            while (iterator.hasNext()) {
                String districtId = iterator.next();
                
                // Each id costs a separate query, so the table is scanned once for the ids and
                // once more per district.
                ArrayList<News> newsList = queryNewsByDistrict(districtId);
                
                final DistrictNewsList items = new DistrictNewsList();
                items.districtId = districtId;
                items.newsList = newsList;
                items.totalCount = newsList.size();
                items.showCount =  Math.min(20,newsList.size()) ;
                
                districtNews.put(districtId, items);
            }
            
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        
        return districtNews;
    }
    
}
