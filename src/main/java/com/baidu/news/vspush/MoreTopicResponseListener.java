/*
 * Parses one more page of a topic feed and reports parse or server errors through the callback's
 * onError. On success it advances the topic's paging state before handing the page to
 * onNewsLoaded.
 */
package com.baidu.news.vspush;

import com.baidu.news.exception.ServerException;
import com.baidu.news.model.MessageTopic;
import com.baidu.news.model.News;
import com.baidu.news.net.ResponseHandler;
import com.baidu.news.af.api.NewsFeedResponse;
import com.baidu.news.af.api.NewsFeedParser;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class MoreTopicResponseListener extends ResponseHandler {
    final PushManagerImpl service;
    final NewsCallback callback;
    final MessageTopic topic;
    MoreTopicResponseListener(PushManagerImpl service, NewsCallback callback, MessageTopic topic) {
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
            callback.onError(ex);

            notifyFailure(ex);
            return;
        }
        
        // A nonzero errorCode is reported as a ServerException, and the topic is left untouched.
        if (newsResponse.errorCode != 0) {
            if (callback != null) {
                callback.onError(new ServerException(newsResponse.errorCode));
                notifyFailure(newsResponse.errorCode);
            }
            return;
        }
        
        ArrayList<News> newslist = newsResponse.newsList;
        AppUtils.fillNewsListExtras(newslist);
        
        // hasMore is stored before the callback, so onNewsLoaded receives the updated flag.
        topic.hasMore = newsResponse.hasMore;
        topic.timestamp = newsResponse.cursor;
        // kind accumulates across pages: with kind 20 and a 15-item page it becomes 35, whereas
        // TopicResponseListener resets it.
        topic.kind += newslist.size();
        if (callback != null) {
            callback.onNewsLoaded(newslist, topic.hasMore);
        }
    }
}
