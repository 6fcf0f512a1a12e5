/*
 * Keeps remotely configured app settings: a scheme whitelist held in memory and a default tab
 * index held in shared preferences. refresh starts AppCommonTask off the calling thread. Its
 * callback parses the fetched JSON into the singleton's data and stores both the raw JSON and the
 * tab index here. When the fetch or the parse fails, it falls back to the last stored JSON.
 * isWhiteListed reads that shared data, so it returns false until a parse has succeeded.
 */
package com.baidu.news.dynamicso;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.util.RxTaskUtil;

public class AppCommonCache extends LoadingStateHolder {
    /**
     * Opens the "prefs_app_common" file once in private mode (0) and keeps one shared editor; the
     * static save methods are synchronized because they all write through that editor.
     */
    public static class PrefsHolder {
        private final String prefsName = "prefs_app_common";
        private SharedPreferences prefs = null;
        private SharedPreferences.Editor editor = null;

        PrefsHolder() {
            prefs = NewsApplication.getContext()
                    .getSharedPreferences("prefs_app_common", 0);
            editor = prefs.edit();
        }
    }

    private static final PrefsHolder holder = new PrefsHolder();
    private static volatile AppCommonCache instance;
    AppCommonData data;

    private AppCommonCache() {
    }

    static String getCommonContent() {
        return holder.prefs.getString("app_common_content", "");
    }

    /**
     * commit writes synchronously, so the stored JSON is on disk before AppCommonCallback returns.
     */
    static synchronized void saveCommonContent(String json) {
        holder.editor.putString("app_common_content", json).commit();
    }

    /**
     * If the key holds a value of another type, getInt throws; that case, like a missing key,
     * yields 0.
     */
    public static int getDefaultTabIndex() {
        try {
            return holder.prefs.getInt("default_tab_index", 0);
        } catch (Exception ignored) {
        }
        return 0;
    }

    static synchronized void saveDefaultTabIndex(int index) {
        holder.editor.putInt("default_tab_index", index).commit();
    }

    /**
     * Double-checked locking on the volatile field, with data created inside the lock right after
     * the instance.
     */
    public static AppCommonCache getInstance() {
        if (instance == null) {
            synchronized (AppCommonCache.class) {
                if (instance == null) {
                    instance = new AppCommonCache();
                    instance.data = new AppCommonData();
                }
            }
        }
        return instance;
    }

    public boolean isWhiteListed(String url) {
        String scheme = "";
        try {
            Uri uri = Uri.parse(url);
            scheme = uri.getScheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(scheme)) return false;
        if (data != null && data.enabled
                && data.schemes != null && data.schemes.size() > 0) {
            for (String s : data.schemes) {
                if (TextUtils.equals(s, scheme)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void refresh() {
        RxTaskUtil.runAsync(new AppCommonTask(this), "DynamicAppCommon");
    }
}
