/*
 * Runs in the background to rebuild the loader's topic maps from the locally cached search topics;
 * a JSON failure is logged and leaves whatever entries were already put.
 */
package com.baidu.news.fulltext;

import com.baidu.common.LogUtil;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.SearchTopic;
import com.baidu.news.model.Sentiment;

import java.util.ArrayList;

import org.json.JSONException;

class TopicLoadTask implements Runnable {
    final FullTextLoaderImpl loader;

    TopicLoadTask(FullTextLoaderImpl impl) {
        super();
        this.loader = impl;
    }

    @Override
    public void run() {
        new ArrayList<>();
        try {
            ArrayList<SearchTopic> listCacheTopic = loader.newsCache.getSearchTopics();

            for(int i = 0; i < listCacheTopic.size(); i++) {
                SearchTopic infoTopic = listCacheTopic.get(i);
                // Topics are keyed by title, so a later topic with the same title replaces the
                // earlier one in this map.
                loader.topicsByName.put(infoTopic.title, infoTopic);
                // Rank is the number of news ids, so three ids give rank 3.
                infoTopic.rank = infoTopic.newsIds.size();
                loader.newsByTopic.put(infoTopic, new ArrayList<>());
                loader.sentimentByTopic.put(infoTopic, new Sentiment());
                loader.pushByTopic.put(infoTopic, new PushBeans());
            }
        } catch (JSONException e) {
            LogUtil.logLong(FullTextLoaderImpl.TAG, "init jsonexception e = " + e.toString());
        }
    }
}
