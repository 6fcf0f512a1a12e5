/*
 * Receives recommended-news loads for TagTopicFragment. It appends new News objects built from the
 * loaded items to the fragment's newsList, updates isLoadingNext and autoRefresh, posts a message,
 * and feeds the TTS playlist.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.model.TagTopic;
import com.baidu.news.tagtopic.TagTopicListener;
import com.baidu.news.tts.TTSAudioHelper;

import java.util.ArrayList;

class TagTopicLoadListener implements TagTopicListener {

    final TagTopicFragment fragment;

    TagTopicLoadListener(TagTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTagTopicLoaded(TagTopic tp, ArrayList<News> news, boolean hasMore) {
        fragment.isLoadingNext = false;
        for (News item : news) {
            // Items with newsType 26 are left out of newsList.
            if (item.newsType == 26) {
                continue;
            }
            News copy = new News(item);
            fragment.newsList.add(copy);
        }

        // Further automatic loading continues only while tp.kind is below tp.rank.
        fragment.autoRefresh = tp.kind < tp.rank;
        if (!news.isEmpty()) {
            // The message carries the first loaded item, even when that item was skipped above.
            fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(10,
                    news.get(0)));
        }

        // Logging and TTS receive the full loaded list, including skipped items.
        fragment.logNewsList(news, 1, tp.getTopicId());
        TTSAudioHelper.getInstance().appendNewsList(news);
    }

    @Override
    public void onTagTopicLoadFailed(TagTopic tp, Throwable error) {
        // Failure stops further automatic loading and appends a null list to the TTS helper.
        fragment.isLoadingNext = false;
        fragment.autoRefresh = false;
        fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(11, error));
        TTSAudioHelper.getInstance().appendNewsList((ArrayList) null);
    }
}
