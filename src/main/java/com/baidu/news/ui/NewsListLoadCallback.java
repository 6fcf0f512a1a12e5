/*
 * Receives next-page results for NewsListFragment and clears lastTipShown so another request can
 * go out. On success it appends copies of the filtered items to validNewsList and stores hasMore.
 * On error it stops further paging. In both cases the pager update is left to listHandler and the
 * TTS helper is given the result.
 */
package com.baidu.news.ui;

import com.baidu.news.banner.BannerLoadListener;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;

import java.util.ArrayList;
import java.util.Iterator;

class NewsListLoadCallback implements BannerLoadListener {
    
    final NewsListFragment owner;

    NewsListLoadCallback(NewsListFragment owner) {
        this.owner = owner;
    }

    public void onSuccess(String requestTag, ArrayList<News> newsArrayList, boolean hasMore) {
        owner.lastTipShown = false;
        ArrayList<News> filteredList = owner.filterTtsList(newsArrayList);
        Iterator iterator = filteredList.iterator();

        while (iterator.hasNext()) {
            News news = (News) iterator.next();
            News copy = new News(news);
            owner.validNewsList.add(copy);
        }

        owner.canLoadNext = hasMore;
        // UI updates go through listHandler with the first new item.
        if (!filteredList.isEmpty()) {
            owner.listHandler.sendMessage(owner.listHandler.obtainMessage(10, filteredList.get(0)));
        }
        owner.logNewsList(filteredList, 1, owner.getTopicName());
        TTSAudioHelper.getInstance().appendNewsList(filteredList);
    }

    public void onError(String requestTag, Throwable throwable) {
        owner.lastTipShown = false;
        owner.canLoadNext = false;
        owner.listHandler.sendMessage(owner.listHandler.obtainMessage(11, throwable));
        // On error the TTS helper receives null instead of a list.
        TTSAudioHelper.getInstance().appendNewsList((ArrayList) null);
    }
}
