/*
 * Runs on the fragment's handler for a LIST_LOAD_NEXT command. It filters the fragment's news list
 * by the command's content and appends the result to the audio helper's list. If nothing can be
 * added, it calls onNoNewsToPlay instead.
 */
package com.baidu.news.tts;

import com.baidu.news.model.News;

import java.util.ArrayList;

class LoadNewsListTask implements Runnable {
    final TtsPlaybackFragment fragment;
    final TtsCommand event;

    LoadNewsListTask(TtsPlaybackFragment fragment, TtsCommand event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void run() {
        ArrayList<News> playList = NewsFilter
                .filterFromNews(
                        fragment.getNewsList(),
                        event.content);
        if (playList == null || playList.size() == 0) {
            fragment.onNoNewsToPlay();
        } else if (playList.size() == 1) {
            // A single-item result that the helper already holds counts as nothing to play, so it
            // is not appended twice. For example, a result of [A] where the helper has [A, B] ends
            // in onNoNewsToPlay. Results of two or more items are appended without this check.
            if (fragment.ttsManager.getNewsList().contains(playList.get(0))) {
                fragment.onNoNewsToPlay();
            } else {
                fragment.ttsManager.appendNewsList(playList);
            }
        } else {
            fragment.ttsManager.appendNewsList(playList);
        }
    }
}
