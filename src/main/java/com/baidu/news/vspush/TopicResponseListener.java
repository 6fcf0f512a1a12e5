/*
 * Refreshes a topic from a feed response, and parse and server errors go to onLoadError. On
 * success it resets the topic's count, paging flag, cursor and update time, delivers the list
 * through onRefreshed, and then caches the page under the topic's unique key.
 */
package com.baidu.news.vspush;

import com.baidu.news.exception.ServerException;
import com.baidu.news.model.MessageTopic;
import com.baidu.news.model.News;
import com.baidu.news.net.ResponseHandler;
import com.baidu.news.af.api.NewsFeedParser;
import com.baidu.news.af.api.NewsFeedResponse;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class TopicResponseListener extends ResponseHandler {
    final PushManagerImpl service;
    final NewsCallback callback;
    final MessageTopic topic;
    TopicResponseListener(PushManagerImpl service, NewsCallback callback, MessageTopic topic) {
        this.service = service;
        this.callback = callback;
        this.topic = topic;
    }
    
    @Override
    public void onResponse(String pResponse) {
        NewsFeedResponse newsResponse = null;
        try {
            NewsFeedParser newsPageParser = new NewsFeedParser();
            newsResponse = (NewsFeedResponse) newsPageParser.parse(pResponse);
        } catch (Throwable ex) {
            callback.onLoadError(ex);

            notifyFailure(ex);
            return;
        }
        
        // A nonzero errorCode is wrapped in a ServerException; the topic and the cache are left
        // unchanged.
        if (newsResponse.errorCode != 0) {
            callback.onLoadError(new ServerException(newsResponse.errorCode));
            
            notifyFailure(newsResponse.errorCode);
            return;
        }
        
        String cursor = newsResponse.cursor;
        ArrayList<News> newslist = newsResponse.newsList;
        AppUtils.fillNewsListExtras(newslist);
        
        // kind is reset and capped at 20: a 25-item page gives 20, and an 8-item page gives 8.
        topic.kind = Math.min(20, newslist.size());
        topic.hasMore =newsResponse.hasMore;
        topic.timestamp = cursor;
        // lastUpdate holds the current epoch milliseconds as a decimal string.
        topic.lastUpdate = System.currentTimeMillis() + "";
        
        callback.onRefreshed(newslist, topic.hasMore);

        // cache the re-serialized page; the raw response is kept if serialization fails
        try {
            String jsonStr = null;
            NewsFeedParser parser = new NewsFeedParser();
            jsonStr = parser.serialize(newsResponse);
            pResponse = jsonStr;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The cache write follows onRefreshed, so the callback has already run before
        // serialization is attempted.
        service.topicCache.put(topic.getUniqueKey(), pResponse);
    }
}
