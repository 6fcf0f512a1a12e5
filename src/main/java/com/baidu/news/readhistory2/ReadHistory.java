/*
 * Keeps a small read-time history of news ids in a private SharedPreferences file, as one string
 * under the key "read" in the form id<>millis,id<>millis. recordReadTime reads both the raw string
 * and the parsed map from loadReadMap. It then writes back either a re-encoded map or the raw
 * string with a new entry prepended. All access goes through one static SessionPrefs whose editor
 * is shared, and each write is applied asynchronously.
 */
package com.baidu.news.readhistory2;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.common.TextUtils2;
import com.baidu.news.NewsApplication;

import java.util.HashMap;
import java.util.Map;

public class ReadHistory {
    /**
     * Built once when ReadHistory is loaded, so NewsApplication.getContext() must already return a
     * context by then.
     */
    public static class SessionPrefs {
        private final String sessionName = "two_sessions_read";
        public SharedPreferences prefs = null;
        public SharedPreferences.Editor editor = null;

        SessionPrefs() {
            prefs = NewsApplication.getContext().getSharedPreferences(sessionName, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    private static final SessionPrefs sessions = new SessionPrefs();
    private static ReadHistory instance = new ReadHistory();

    /**
     * 获得阅读历史
     */
    public static ReadHistory getInstance() {
        return instance;
    }

    /**
     * 记录阅读阅读信息
     *
     * @param newsId       阅读过的newsid
     * @param readInMillis 阅读时长
     */
    public void recordReadTime(String newsId, long readInMillis) {
        if (newsId == null) {
            return;
        }
        // The raw string is kept because a new id is prepended to every stored entry, not only the
        // five that loadReadMap parses.
        String records = sessions.prefs.getString("read", "");

        Map<String, Long> mapRecords = loadReadMap();
        if (mapRecords != null && !mapRecords.isEmpty()) {
            if (mapRecords.containsKey(newsId)) {
                // Re-encoding rebuilds the string from the map alone, so entries past the fifth
                // are dropped and the order follows HashMap iteration.
                mapRecords.put(newsId, readInMillis);
                records = encodeReadMap(mapRecords);
            } else {
                // Example: stored "a<>10,b<>20" plus new id c with 5 gives "c<>5,a<>10,b<>20".
                records = newsId + "<>" + readInMillis + "," + records;
            }
        } else if (TextUtils2.isNullOrEmpty(records)) {
            records = newsId + "<>" + readInMillis;
        }

        sessions.editor.putString("read", records).apply();
    }

    /**
     * 拼接阅读历史信息
     */
    private String encodeReadMap(Map<String, Long> map) {
        int idx = 0;
        StringBuilder sb = new StringBuilder();
        for (String newsId : map.keySet()) {
            Long readTime = map.get(newsId);
            if (idx > 0) {
                sb.append(",");
            }
            sb.append(newsId + "<>" + readTime);
            idx++;
        }
        return sb.toString();
    }

    /**
     * 加载阅读历史
     */
    public Map<String, Long> loadReadMap() {
        String records = sessions.prefs.getString("read", "");
        if (!TextUtils2.isNullOrEmpty(records)) {
            String[] recordArray = records.split(",");
            if (recordArray == null || recordArray.length <= 0) {
                return null;
            }
            Map<String, Long> mapRecords = new HashMap<String, Long>();
            // Only the first five comma-separated records are read. A record without the separator
            // is skipped, and a later duplicate id overwrites an earlier one.
            for (int i = 0; i < recordArray.length && i < 5; i++) {
                String[] kvs = recordArray[i].split("<>");
                if (kvs != null && kvs.length > 1) {
                    long time = 0;
                    // A non-numeric time is logged and stored as 0.
                    try {
                        time = Long.valueOf(kvs[1]);
                    } catch (NumberFormatException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                    mapRecords.put(kvs[0], time);
                }
            }
            return mapRecords;
        } else {
            return null;
        }
    }
}
