/*
 * Handles taps on a muted inline video in ChosenFragment's list. While TTSAudioHelper reports
 * active, it shows a not-supported message instead; otherwise it opens the video detail for that
 * item and position.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.mutevideo.MuteVideoView;
import com.baidu.news.util.AppUtils;

class MuteVideoPlayListener implements MuteVideoView.OnMuteVideoClickListener {
    final ChosenFragment fragment;

    MuteVideoPlayListener(ChosenFragment chosenFragment) {
        this.fragment = chosenFragment;
    }

    @Override
    public void onMuteVideoClick(News news, int position) {
        if (TTSAudioHelper.getInstance().isActive()) {
            AppUtils.showMessage(Integer.valueOf(R.string.news_tts_audio_channel_video_not_support));
        } else {
            fragment.openVideoDetail(news, position);
        }
    }
}
