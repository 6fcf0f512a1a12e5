/*
 * Click handler that asks the shared TTS audio helper to play this news item, tagging the request
 * with the "news_list" source; the adapter builds one per bind inside a throttling wrapper.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;

class TtsPlayClickListener implements View.OnClickListener {
    final NewsListAdapter2 adapter;
    final News news;

    TtsPlayClickListener(NewsListAdapter2 adapter, News news) {
        this.adapter = adapter;
        this.news = news;
    }

    @Override
    public void onClick(View v) {
        TTSAudioHelper.getInstance().playNews(news, "news_list");
    }
}
