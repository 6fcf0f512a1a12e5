/*
 * Renders a video feed item: a thumbnail with an optional play icon and duration label, plus a
 * title and an abstract. onInflatView inflates the layout and caches every view. onSetUpView fills
 * the views from mNews and mViewMode and wires the thumbnail's control area to an externally
 * supplied VideoClickListener. A tap and startAutoPlayVideo both make the same listener call with
 * the item's position, so playback itself is left to the caller.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.util.AppUtils;
import com.baidu.news.x.ActionLogger;
import com.baidu.news.x.StatisticsManager;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * @ClassName: TwoSessionVideoTemplate
 * @Package com.baidu.news.ui.template
 * @Description: 视频模板
 * 
 */
public class TwoSessionVideoTemplate extends TemplateBaseView implements View.OnClickListener {
	private static final String TAG = TwoSessionVideoTemplate.class.getSimpleName();
	private RelativeLayout controlLayout;
	private SimpleDraweeView thumbView;
	private ImageView playView;
	private TextView titleView;
	private TextView lengthView;
	private TextView absView;
	/**
	 * Stays null until setVideoTempClickListener is called. Until then, taps on the control area
	 * and auto-play calls do nothing.
	 */
	private VideoTabTemplate.VideoClickListener clickListener;

	private ActionLogger videoService = StatisticsManager.getInstance();
	
	public TwoSessionVideoTemplate(Context context) {
		super(context);
	}

	@Override
	public TextView getTitleView() {
		return titleView;
	}

	
	public void setVideoTempClickListener(VideoTabTemplate.VideoClickListener listener) {
		clickListener = listener;
	}

	/**
	 * 初始化布局及布局上的控件
	 */
	@Override
	protected void onInflatView() {
		mInflater.inflate(R.layout.two_sessions_video_template, this);
		controlLayout = (RelativeLayout) findViewById(R.id.video_tab_tmp_control_id);
		titleView = (TextView) findViewById(R.id.video_tab_tmp_title_id);
		thumbView = (SimpleDraweeView) findViewById(R.id.video_tab_tmp_thum_id);
		playView = (ImageView) findViewById(R.id.video_tab_tmp_play_id);
		lengthView = (TextView) findViewById(R.id.video_tab_tmp_length_id);
		absView = (TextView) findViewById(R.id.video_tab_tmp_abs_id);
	}

	/**
	 * 设置布局上显示的控件
	 */
	@Override
	protected void onSetUpView() {
		if (mDividerView != null) {
			mDividerView.setBackgroundColor(ResourceUtil.getColor((mViewMode == ThemeMode.LIGHT)?R.color.feed_divider_n1_1_day:R.color.feed_divider_n1_1_night));
		}

		setTitleAttribute(titleView, false);
		setAbsAttribute(absView, false);
		// Falls back to an empty URL when the item has no image list or the list is empty.
		if(mNews.imageUrls != null && mNews.imageUrls.size() > 0){
			showImage(thumbView, mNews.imageUrls.get(0), true);
		}else{
			showImage(thumbView, "", true);
		}
		
		titleView.setVisibility(TextUtils.isEmpty(mNews.title) ? View.GONE : View.VISIBLE);
		absView.setVisibility(TextUtils.isEmpty(mNews.abstractText) ? View.GONE : View.VISIBLE);
		// The play icon appears only when newsType is exactly "video". Any other value, or none,
		// hides it.
		if(!TextUtils.isEmpty(mNews.newsType) && mNews.newsType.equals("video")){
			playView.setVisibility(View.VISIBLE);
		}else{
			playView.setVisibility(View.GONE);
		}
		// The duration label shows mNews.length as given, and is hidden when that value is null or
		// empty.
		if(TextUtils.isEmpty(mNews.length)){
			lengthView.setVisibility(View.GONE);
		}else{
			lengthView.setText(mNews.length);
			lengthView.setVisibility(View.VISIBLE);
		}
		//视频缩略图的遮罩
		if(mViewMode == ThemeMode.LIGHT){
			AppUtils.setImageAlpha(thumbView, 204);
			playView.setImageResource(R.drawable.day_player_play_btn);
			lengthView.setTextColor(getResources().getColor(R.color.color_ffffffff));
			lengthView.setBackgroundResource(R.drawable.day_feed_corner_bg);
		}else{
			// Night mode uses mAlphaNight for the thumbnail, while day mode uses a fixed 204.
			AppUtils.setImageAlpha(thumbView, mAlphaNight);
			playView.setImageResource(R.drawable.night_player_play_btn);
			lengthView.setTextColor(getResources().getColor(R.color.color_ff666666));
			lengthView.setBackgroundResource(R.drawable.night_feed_corner_bg);
		}

		// A new listener replaces the previous one on every setup. It reads mPosition at tap time,
		// so it reports the position the view was last bound to.
		controlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onVideoClick(mPosition, controlLayout);
				}
			}
		});
	}

	/**
	 * 自动播放视频方法
	 */
	public void startAutoPlayVideo() {
		// Lets the caller start playback without a tap, passing the same position and anchor view
		// that a tap would pass.
		if (clickListener != null) {
			clickListener.onVideoClick(mPosition, controlLayout);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

}
