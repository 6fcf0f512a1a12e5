/*
 * Lazily creates one BaijiaNewsSource on the first getInstance call and returns it afterwards;
 * synchronization keeps concurrent first calls from building two.
 */
package com.baidu.news.baijia;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class NewsListSourceHolder extends BaseService {
    // 单实例
    private static NewsListSource instance;

    public static synchronized NewsListSource getInstance() {
        if (instance == null) {
            instance = new BaijiaNewsSource(NewsApplication.getContext());
        }
        return instance;
    }
}
