/*
 * Handles the result of the "app_common" request for AppCommonTask. New content is stored only if
 * it parses; otherwise, and on any request error, the last stored JSON is parsed again so the
 * in-memory data matches the stored copy.
 */
package com.baidu.news.dynamicso;

import com.baidu.news.dynamicso.download.DynamicDataRequest;

class AppCommonCallback implements DynamicDataRequest.DataCallback {

    final AppCommonTask task;

    AppCommonCallback(AppCommonTask task) {
        this.task = task;
    }
    @Override
    public void onSuccess(String content) {
        if (task.saveContent(content)) {
            AppCommonCache.saveCommonContent(content);
        } else {
            task.saveContent(AppCommonCache.getCommonContent());
        }
    }

    @Override
    public void onError(Throwable e) {
        task.saveContent(AppCommonCache.getCommonContent());
    }
}
