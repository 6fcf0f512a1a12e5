/*
 * On click, toggles the shared TTS player between pause and resume depending on whether it is
 * currently playing, and reports a statistics event for each direction. If the feed item has no
 * news, the click does nothing.
 */
package com.baidu.news.ui.template;

import android.view.View;

import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsStatistics;

class TtsToggleClickListener implements View.OnClickListener {

    final BaseFeedItemView target;

    TtsToggleClickListener(BaseFeedItemView target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (target.news == null)
            return;

        if (TTSAudioHelper.getInstance().isPlaying()) {
            TTSAudioHelper.getInstance().pauseAudio(false);
            TtsStatistics.getInstance().reportPlayPause("news_list", "btn_click");
        } else {
            TTSAudioHelper.getInstance().resumeAudio(false);
            TtsStatistics.getInstance().reportClickEvent("btn_click", "active");
        }
    }
}
