package com.baidu.news.multidownload.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.news.multidownload.logic.DownloadTask;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Prefs that record download task synced using SharedPreferences
 */
public class DownloadPrefs {

    /**
     * volatile is required by the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile DownloadPrefs instance;
    private SharedPreferences prefs;
    private ConcurrentHashMap<String, DownloadTask> records;

    private DownloadPrefs(Context context) {
        // The application context keeps the singleton from holding an Activity. Only the first
        // caller's context is ever used.
        prefs = context.getApplicationContext().getSharedPreferences("download", Context.MODE_PRIVATE);
        records = new ConcurrentHashMap<>();
    }

    /**
     * Get instance of DownloadPrefs
     */
    public static DownloadPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadPrefs.class) {
                if (instance == null) {
                    instance = new DownloadPrefs(context);
                }
            }
        }
        return instance;
    }

    /**
     * Save in-download task record to prefs
     *
     * @param key record key
     * @param obj in-download record
     */
    public void saveRecord(String key, JSONObject obj) {
        SharedPreferences.Editor editor = prefs.edit();
        // apply() updates memory at once but writes to disk asynchronously, so a record saved just
        // before the process dies can be lost.
        editor.putString(key, obj.toString());
        editor.apply();
    }

    /**
     * Load in-download record
     *
     * @param key record key
     * @return json string
     */
    public String loadRecord(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Remove task record in prefs, or all records if key is empty
     *
     * @param key record key
     */
    public void removeRecord(String key) {
        // A null or empty key wipes every record in the file, not just one.
        if (key == null || "".equals(key)) {
            clearAll();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Clear all records
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }
}
