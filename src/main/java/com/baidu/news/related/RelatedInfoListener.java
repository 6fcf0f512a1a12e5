/*
 * Receives the outcome of a related-news request: the loaded News or the error.
 */
package com.baidu.news.related;

import com.baidu.news.model.News;

public interface RelatedInfoListener {

    public void onNewsLoaded(News news);

    public void onLoadError(Throwable error);
}
