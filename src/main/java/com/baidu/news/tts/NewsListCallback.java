/*
 * Receives a loaded list of news items from whoever fetches them.
 */
package com.baidu.news.tts;

import com.baidu.news.model.News;

import java.util.List;

public interface NewsListCallback{

    public void onNewsListLoaded(List<News> newsList);

}
