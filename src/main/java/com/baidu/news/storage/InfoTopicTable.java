/*
 * Persists info topics keyed by their name, with each topic's news ids stored as a JSON array
 * string in the nid column. insertTopic adds a row, updateTopic and deleteTopic match rows by
 * name, and queryTopics reads every row back and parses the array into newsIds. None of these
 * methods writes pos, so rows inserted here all have a null pos and the pos asc ordering does not
 * fix their order. last_load_next is written as an empty string on insert and update and never
 * read back.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.news.model.InfoTopic;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class contains methods for database oparation
 */
public class InfoTopicTable {
    public String TAG = InfoTopicTable.class.getName();
    private SQLiteDatabase database = null;
    public InfoTopicTable(SQLiteDatabase db) {
        this.database = db;
    }
    
    public void createTable() {
        try {
            // timestamp and last_update are TEXT columns, matching the string fields they are read
            // into.
            database.execSQL("CREATE TABLE IF NOT EXISTS info_topic ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                    + "name TEXT," 
                    + "nid TEXT," 
                    + "timestamp TEXT,"
                    + "last_update TEXT,"
                    + "last_load_next TEXT,"
                    + "pos INT)"
                    + "");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }    
    }
    
    public void dropTable() {
        try {
            database.execSQL("DROP TABLE  IF EXISTS info_topic");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    /**
     * name is not unique, so inserting the same title twice yields two rows, and updateTopic and
     * deleteTopic will then both act on both.
     */
    public void insertTopic(InfoTopic topic) {
        if (topic == null) {
            return;
        }
        try {
            ContentValues inset_values = new ContentValues();
            inset_values.put("name", topic.title);
            JSONArray nids = new JSONArray();
            // topic.newsIds must be non-null; ids a and b are stored as the string ["a","b"].
            for (int i = 0; i < topic.newsIds.size(); i++) {
                nids.put(topic.newsIds.get(i));
            }

            inset_values.put("nid", nids.toString());
            inset_values.put("timestamp", topic.timestamp);
            inset_values.put("last_update", topic.lastUpdate);
            inset_values.put("last_load_next", "");

            database.insert("info_topic", null, inset_values);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    /**
     * Only existing rows whose name equals topic.title are changed; if none match, nothing is
     * written and no row is inserted.
     */
    public void updateTopic(InfoTopic topic) {
        if (topic == null) {
            return;
        }
        try {
            ContentValues update_values = new ContentValues();
            update_values.put("name", topic.title);
            JSONArray update_nids = new JSONArray();
            for (int i = 0; i < topic.newsIds.size(); i++) {
                update_nids.put(topic.newsIds.get(i));
            }

            update_values.put("nid", update_nids.toString());
            update_values.put("timestamp", topic.timestamp);
            update_values.put("last_update", topic.lastUpdate);
            update_values.put("last_load_next", "");

            database.update("info_topic", update_values, "name=?", new String[] { 
                    topic.title });
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    /**
     * Removes every row with the topic's title; a title that is not stored is a no-op.
     */
    public void deleteTopic(InfoTopic topic) {
        if (topic == null) {
            return;
        }
        try {
            database.delete("info_topic", "name=?", new String[] { topic.title });
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    /**
     * A nid value that is not a JSON array throws JSONException out of this method, abandoning all
     * topics read so far; the finally block still closes the cursor. Only SQLException is caught
     * and turned into a partial list.
     */
    public ArrayList<InfoTopic> queryTopics() throws JSONException {
        ArrayList<InfoTopic> topicList = new ArrayList<InfoTopic>();
        
        Cursor c = null;
        try {
            c = database.query("info_topic", null, null, null, null,
                    null, "pos asc");
            if (c != null && c.getCount() != 0) {
                final int pos_nid = c.getColumnIndex("nid");
                final int pos_name = c.getColumnIndex("name");
                final int pos_ts = c.getColumnIndex("timestamp");
                final int pos_last_update = c.getColumnIndex("last_update");
                while (c.moveToNext()) {
                    String name = c.getString(pos_name);
                    String arrayJson = c.getString(pos_nid);
                    String timestamp = c.getString(pos_ts);
                    String update = c.getString(pos_last_update);

                    InfoTopic info = new InfoTopic(name);
                    info.timestamp = timestamp;
                    info.lastUpdate = update;

                    // An empty or null nid leaves newsIds as the constructor created it.
                    if (AppUtils.isEmpty(arrayJson) == false) {
                        JSONArray array = new JSONArray(arrayJson);
                        if (array != null && array.length() > 0) {
                            for (int index = 0; index < array.length(); index++) {
                                // optString converts non-string elements to their string form, so
                                // numeric ids are returned as strings.
                                info.newsIds.add(array.optString(index));
                            }
                        }
                    }
                    topicList.add(info);
                }
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return topicList;
    }
}
