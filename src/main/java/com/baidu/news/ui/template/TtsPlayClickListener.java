/*
 * On click, asks the shared TTS helper to skip to this item's news with the news_list source, then
 * has the item refresh its TTS insert button.
 */
package com.baidu.news.ui.template;

import android.view.View;

import com.baidu.news.tts.TTSAudioHelper;

class TtsPlayClickListener implements View.OnClickListener {

    final BaseFeedItemView target;

    TtsPlayClickListener(BaseFeedItemView target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        TTSAudioHelper.getInstance().skipToNews(target.news, "news_list");
        target.updateTtsInsertButton();
    }
}
