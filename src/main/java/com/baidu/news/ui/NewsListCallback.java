/*
 * Handles next-page results for NewsDetailFragment3. It updates the fragment's paging flags, posts
 * either the page or the error to newsHandler, and passes the same page or a null list to the TTS
 * playlist.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;

import java.util.ArrayList;

class NewsListCallback implements com.baidu.news.subscribe.NewsListCallback {

    final NewsDetailFragment3 fragment;

    NewsListCallback(NewsDetailFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(String topicId, String module, Throwable error) {
        // Failure clears both paging flags before posting the error and appending a null list to
        // the TTS helper.
        fragment.lastTipShown = false;
        fragment.hasNextPage = false;
        fragment.newsHandler.sendMessage(fragment.newsHandler.obtainMessage(11, error));
        TTSAudioHelper.getInstance().appendNewsList((ArrayList) null);
    }

    @Override
    public void onSuccess(String topic, String channel, ArrayList<News> news, boolean hasMore) {
        // A null or empty page returns before anything changes, so lastTipShown stays true and
        // hasNextPage keeps its previous value.
        if (news == null || news.size() == 0) {
            return;
        }

        fragment.lastTipShown = false;
        if (news != null && news.size() > 0) {
            fragment.subscribeManager.refreshNewsStates(null, topic, channel);
        }

        // Only a non-empty page changes hasNextPage, and it takes the server's hasMore flag.
        fragment.hasNextPage = hasMore;
        fragment.newsHandler.sendMessage(fragment.newsHandler.obtainMessage(10, news));
        fragment.logNewsList(news, 11, fragment.getTopicName());
        // The whole page is also queued for text-to-speech playback.
        TTSAudioHelper.getInstance().appendNewsList(news);
    }
}
