/*
 * Contract for sending content reports. Each method posts one report and gives the outcome to the
 * HttpCallback passed in, which may be null.
 */
package com.baidu.news.report;

import com.baidu.news.gracehttp.internal.HttpCallback;

public interface PoliceReporter {
    void reportWithComment(String nid, String commentId, String content, HttpCallback callback);

    void reportWithShare(String nid, String mark, String shareUrl, String sharePath, HttpCallback callback);

    void reportWithOther(int reportType, String nid, String tag, String mark, String sort, HttpCallback callback);
}
