/*
 * Shows a received video message as a thumbnail with its duration and a play button. Binding sizes
 * the bubble from the thumbnail's dimensions, using the gif/video minimum width, and loads the
 * thumbnail. It labels the duration through ChatRowUtils and applies themed play-button and cover
 * images. Only the play button, not the bubble, starts playback, by opening IMVideoActivity with
 * the video's URL, title, size and duration.
 */
package com.baidu.im.ui.chatrow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.im.message.IMMessageBody;
import com.baidu.im.message.IMVideoMessageBody;
import com.baidu.im.ui.IMVideoActivity;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.image.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class IMChatRowVideo extends IMChatRow {

	private static final String TAG = IMChatRowVideo.class.getSimpleName();

	protected SimpleDraweeView mThumbView;
	protected TextView mTag;
	protected ImageView mPlayBtn;
	protected View mImgCover;
	private int maxWidth = (int)getResources().getDimension(R.dimen.im_image_maxwidth);
	/**
	 * The lower width bound uses the gif/video dimension rather than the picture one, while the
	 * upper bound is shared with image rows.
	 */
	private final int minWidth = (int)getResources().getDimension(R.dimen.im_gif_video_minwidth);

	public IMChatRowVideo(Context context) {
		super(context);
	}


	@Override
	protected void onInflateView() {
		mInflater.inflate(R.layout.im_row_received_video, this);
	}

	@Override
	protected void onFindViewById() {
		mThumbView = (SimpleDraweeView) findViewById(R.id.thumb);
		mPlayBtn = (ImageView) findViewById(R.id.btn_play);
		mTag = (TextView) findViewById(R.id.tv_tag);
		mImgCover = findViewById(R.id.image_cover);
	}

	@Override
	protected void onSetUpView() {

		final IMMessageBody body = mMessage.getBody();

		// Any non-video body is logged and the row is left unbound, so no click listener is
		// attached.
		if (!(body instanceof IMVideoMessageBody)) {
			Logger.e(TAG, "onSetUpView fail");
			return;
		}

		final IMVideoMessageBody videoBody = (IMVideoMessageBody) body;
		Logger.d(TAG, "onSetUpView mThumbWidth: " + videoBody.thumbWidth
				+ " mThumbWidth: " + videoBody.thumbWidth
				+ " mThumbUrl: " + videoBody.thumbUrl
				+ " mVideoUrl: " + videoBody.videoUrl);


		// As with pictures, the bubble follows the thumbnail size clamped between minWidth and
		// maxWidth.
		ChatRowUtils.resizeBubble(videoBody.thumbWidth, videoBody.thumbHeight,
				maxWidth, minWidth, mBubbleLayout);

	
		FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(videoBody.thumbUrl, mThumbView, mDefaultDrawable, mOverlayDrawable, null, false);


		// The raw duration value is turned into display text by ChatRowUtils.formatDuration.
		mTag.setText(ChatRowUtils.formatDuration(videoBody.duration));

		mPlayBtn.setImageResource(mViewMode == ThemeMode.LIGHT ? R.drawable.im_gif_play_btn : R.drawable.im_gif_play_btn_night);
		// The listener captures the body from this binding, but reads mMessage when clicked, so
		// the message id comes from whatever message the row holds at that time.
		mPlayBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 播放视频
				Intent intent = new Intent(mActivity, IMVideoActivity.class);
				intent.putExtra("nid", mMessage.getMsgId());
				intent.putExtra("videoUrl", ((IMVideoMessageBody) body).videoUrl);
				intent.putExtra("videoTitle", ((IMVideoMessageBody) body).title);
				intent.putExtra("videoSize", ((IMVideoMessageBody) body).size);
				intent.putExtra("videoDuration", ((IMVideoMessageBody) body).duration);
				// Started without a request code, unlike the image preview, so no result comes
				// back.
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.fade_in, R.anim.stay);
			}
		});

		mImgCover.setBackgroundResource(mViewMode == ThemeMode.LIGHT ?
				R.drawable.im_chatrecieve_cover : R.drawable.im_chatrecieve_cover_night);
	}

}
