/*
 * Receives a parsed recommendation list with the request's refresh flag, or the failure cause.
 */
package com.baidu.news.media;

import com.baidu.news.model.RecommendPicList;

public interface RecommendPicCallback {

    void onRecommendLoaded(RecommendPicList recommendList, boolean refresh);

    void onRecommendFailed(Throwable error);
}
