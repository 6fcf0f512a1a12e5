/*
 * Requests video info and related videos for a news id, and reports each result to a callback.
 */
package com.baidu.news.video;

import com.baidu.news.gracehttp.internal.HttpCallback;

public interface VideoDataApi {
    void getVideoInfo(String newsId, HttpCallback httpCallback);

    void getVideoRelatedList(String newsId, HttpCallback httpCallback);
}
