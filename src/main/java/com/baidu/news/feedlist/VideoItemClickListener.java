/*
 * Handles taps on a muted video item. While text-to-speech is active, it shows a not-supported
 * message; otherwise it passes the tapped item and its position to the fragment to open the
 * short-video detail screen.
 */
package com.baidu.news.feedlist;

import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.mutevideo.MuteVideoView;
import com.baidu.news.util.AppUtils;

class VideoItemClickListener implements MuteVideoView.OnMuteVideoClickListener {

	final NewsListFragment fragment;

	VideoItemClickListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVideoItemClick(News data, int position) {
		if (TTSAudioHelper.getInstance().isActive()) {
			AppUtils.showMessage(Integer.valueOf(R.string.news_tts_audio_channel_video_not_support));
		} else {
			fragment.openShortVideo(data, position);
		}
	}

}
