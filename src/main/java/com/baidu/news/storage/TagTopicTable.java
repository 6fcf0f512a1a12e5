/*
 * Stores tag topics in the SQLite table tag_topic, one row per topic. Each row holds the topic
 * title in name, the news id list serialised as a JSON array string in nid, and two timestamp
 * strings. insertTopic writes a row and deleteTopic removes rows by title. getTopics reads every
 * row ordered by pos and parses the JSON back into newsIds. insertTopic never sets pos, so its
 * rows have NULL pos, and SQLite sorts NULL first in ascending order.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.news.model.TagTopic;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TagTopicTable {

    private SQLiteDatabase db = null;

    public String tag = TagTopicTable.class.getName();

    public TagTopicTable(SQLiteDatabase db) {
        this.db = db;
    }

    public void createTable() {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS tag_topic (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,nid TEXT,timestamp TEXT,last_update TEXT,last_load_next TEXT,pos INT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * topic.newsIds must be non-null. Only SQLException is caught, so any other exception reaches the
     * caller.
     */
    public void insertTopic(TagTopic topic) {
        if (topic == null) {
            return;
        }
        try {
            final ContentValues values = new ContentValues();
            values.put("name", topic.title);
            JSONArray mJsonArray = new JSONArray();
            // The newsIds list becomes one JSON text value; for example, ids a and b are stored as
            // ["a","b"].
            for (int i = 0; i < topic.newsIds.size(); i++) {
                mJsonArray.put(topic.newsIds.get(i));
            }
            values.put("nid", mJsonArray.toString());
            values.put("timestamp", topic.timestamp);
            values.put("last_update", topic.lastUpdate);
            // last_load_next starts as an empty string. No method here reads it.
            values.put("last_load_next", "");
            // name has no unique constraint, so inserting the same title twice gives two rows. The
            // result of insert is ignored.
            db.insert("tag_topic", null, values);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public void deleteTopic(TagTopic topicName) {
        if (topicName == null) {
            return;
        }
        try {
            String[] whereArgs = new String[] {
                topicName.title
            };
            String where = "name=?";
            // Removes every row whose name equals the topic title, including duplicates.
            db.delete("tag_topic", where, whereArgs);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A nid value that is not valid JSON throws JSONException out of this method. Only
     * SQLException is caught here, so one bad row aborts the whole read; the finally block still
     * closes the cursor.
     */
    public ArrayList<TagTopic> getTopics() throws JSONException {
        ArrayList<TagTopic> list = new ArrayList<TagTopic>();
        Cursor cursor = null;
        try {
            String orderBy = "pos asc";
            cursor = db.query("tag_topic", null, null, null, null, null, orderBy);
            // An empty table or a null cursor returns an empty list.
            if (cursor != null && cursor.getCount() != 0) {
                int nidColumn = cursor.getColumnIndex("nid");
                int topicNameColumn = cursor.getColumnIndex("name");
                int timeStampColumn = cursor.getColumnIndex("timestamp");
                int lastUpdateColumn = cursor.getColumnIndex("last_update");
                // The cursor starts before the first row, so the first moveToNext lands on row
                // one.
                while (cursor.moveToNext()) {
                    String topicName = cursor.getString(topicNameColumn);
                    String nid = cursor.getString(nidColumn);
                    String timeStamp = cursor.getString(timeStampColumn);
                    String lastUpdate = cursor.getString(lastUpdateColumn);
                    TagTopic topic = new TagTopic(topicName);
                    topic.timestamp = timeStamp;
                    topic.lastUpdate = lastUpdate;
                    // An empty nid value leaves topic.newsIds as TagTopic initialised it.
                    if (!AppUtils.isEmpty(nid)) {
                        JSONArray array = new JSONArray(nid);
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // optString converts each array element to text before it is added
                                // to the topic's list.
                                topic.newsIds.add(array.optString(i));
                            }
                        }
                    }
                    list.add(topic);
                }
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
}
