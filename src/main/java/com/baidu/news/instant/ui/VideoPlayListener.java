/*
 * Handles taps on muted video items in the list. While TTS audio is active it only shows a
 * not-supported message; otherwise it opens the short-video page for the item and its position
 * through the fragment.
 */
package com.baidu.news.instant.ui;

import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.mutevideo.MuteVideoView;
import com.baidu.news.util.AppUtils;

class VideoPlayListener implements MuteVideoView.OnMuteVideoClickListener {
    final InstantFeedFragment feed;

    VideoPlayListener(InstantFeedFragment instantFeedFragment) {
        this.feed = instantFeedFragment;
    }

    @Override
    public void onMuteVideoClick(News news, int position) {
        if (TTSAudioHelper.getInstance().isActive()) {
            AppUtils.showMessage(Integer.valueOf(R.string.news_tts_audio_channel_video_not_support));
        } else {
            feed.openShortVideo(news, position);
        }
    }
}
