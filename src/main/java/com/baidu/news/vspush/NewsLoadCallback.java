/*
 * Reports the outcome of loading one news item, keyed by its id.
 */
package com.baidu.news.vspush;

import com.baidu.news.model.News;

public interface NewsLoadCallback {
    void onLoaded(String id, News news);
    void onFailed(String id, Throwable ex);
}
