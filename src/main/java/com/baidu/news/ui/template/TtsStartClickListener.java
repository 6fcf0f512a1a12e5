/*
 * On click, starts TTS playback of the owning feed item's news through the shared TTS helper,
 * tagged with the news_list source.
 */
package com.baidu.news.ui.template;

import android.view.View;

import com.baidu.news.tts.TTSAudioHelper;

class TtsStartClickListener implements View.OnClickListener {

    final BaseFeedItemView target;

    TtsStartClickListener(BaseFeedItemView target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        TTSAudioHelper.getInstance().playNews(target.news, "news_list");
    }
}
