/*
 * Contract for push handling: register the push listener, upload the device token, read or clear
 * the cached push news, set its unread flag, and read or request topic news pages. The boolean
 * methods report whether a request was queued.
 */
package com.baidu.news.vspush;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.MessageTopic;
import com.baidu.news.model.News;

import java.util.ArrayList;

public interface PushManager extends ReleasableService {

    void registerPushListener(ServiceCallback callback);

    void clearNews();
    
    void setHasNewPush(boolean isHasNewPush);
    
    boolean uploadToken(String token, NewsLoadCallback 
            callback);

    ArrayList<News> getCachedNews();

    void fetchTopic(NewsCallback callback, MessageTopic messageTopic);
    
    boolean loadTopicNews(final NewsCallback callback, MessageTopic
            topic);

    boolean refreshTopic(final NewsCallback callback, MessageTopic topic);

}
