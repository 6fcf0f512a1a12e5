/*
 * Creates the search_topic table and reads its rows back as SearchTopic objects, ordered by pos.
 * Each row holds a topic name, a JSON array of news ids in nid, and timestamp and last_update
 * text. The last_load_next and pos columns are stored but not copied into the objects.
 */
package com.baidu.news.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.baidu.news.model.SearchTopic;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 专题表数据
 */
public class SearchTopicTable {

    public String tag = SearchTopicTable.class.getName();

    public SearchTopicTable(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * 建立专题DB表
     */
    public void createTable() {
        try {
            mDb.execSQL("CREATE TABLE IF NOT EXISTS search_topic ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT,"
                    + "nid TEXT,"
                    + "timestamp TEXT,"
                    + "last_update TEXT,"
                    + "last_load_next TEXT,"
                    + "pos INT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 获取专题
     */
    public ArrayList<SearchTopic> getSearchTopics() throws JSONException {
        ArrayList<SearchTopic> topics = new ArrayList<SearchTopic>();

        Cursor cursor = null;
        try {
            cursor = mDb.query("search_topic",
                            null, null, null, null, null, "pos asc");

            // Column indexes are looked up once, and only when the query returned rows.
            if (cursor != null && cursor.getCount() != 0) {
                int nidIndex = cursor.getColumnIndex("nid");
                int nameIndex = cursor.getColumnIndex("name");
                int timeStampIndex = cursor.getColumnIndex("timestamp");
                int lastUpdateIndex = cursor.getColumnIndex("last_update");

                while (cursor.moveToNext()) {
                    String topicName = cursor.getString(nameIndex);
                    String nids = cursor.getString(nidIndex);
                    String timestamp = cursor.getString(timeStampIndex);
                    String lastUpdate = cursor.getString(lastUpdateIndex);

                    // The topic is built from its name, and timestamp and lastUpdate are copied
                    // over as stored text.
                    SearchTopic topic = new SearchTopic(topicName);
                    topic.timestamp = timestamp;
                    topic.lastUpdate = lastUpdate;

                    // nid holds JSON array text such as ["a","b"], and optString turns each
                    // element into a string; null or empty text adds no ids.
                    if (!AppUtils.isEmpty(nids)) {
                        JSONArray jsonArray = new JSONArray(nids);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                topic.newsIds.add(jsonArray.optString(i));
                            }
                        }
                    }

                    topics.add(topic);
                }
            }
        } catch (Exception e) {
            // Any failure, including malformed nid JSON, is logged here, and the topics read
            // before it are still returned.
            LogUtil.logNews("exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return topics;
    }

    private SQLiteDatabase mDb = null;
}
