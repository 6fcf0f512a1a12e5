package com.baidu.news.media;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.detail.NewsDetailCallback;

/**
 * Each load returns a tag made of a prefix and the current millisecond. Two calls in the same
 * millisecond get equal tags.
 */
public interface MediaPicLoader extends ReleasableService {

    /**
     * @param callback callback
     * @return request tag
     */
    String loadNewsPic(String newsId, NewsDetailCallback callback,
                       String sName, String sSite, String s);

    /**
     * @param callback callback
     * @param refresh  should refresh
     * @return request tag
     */
    String loadRecommendPics(RecommendPicCallback callback,
                             String sName, String sSite, String count,
                             int pageSize, boolean refresh);

}
