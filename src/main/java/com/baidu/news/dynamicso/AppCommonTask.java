/*
 * Runnable that requests the "app_common" data and parses content into the shared AppCommonCache
 * data, then stores the default tab index.
 */
package com.baidu.news.dynamicso;

import android.text.TextUtils;

import com.baidu.news.dynamicso.download.DynamicDataRequest;

class AppCommonTask implements Runnable {
    final AppCommonCache cache;

    AppCommonTask(AppCommonCache cache) {
        this.cache = cache;
    }

    /**
     * Returns false for null or empty content or for any exception during parsing. On success the
     * tab index is saved, and AppCommonCallback uses the result to decide whether to store the raw
     * JSON.
     */
    final boolean saveContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                cache.data.parse(content);
                AppCommonCache.saveDefaultTabIndex(cache.data.defaultTabIndex);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void run() {
        new DynamicDataRequest("app_common").requestData(new AppCommonCallback(this));
    }
}
