/*
 * Renders a feed item as a full-width image with a title and an abstract, and opens the item in a
 * browser screen when the image or play button is tapped. onInflatView inflates the layout and
 * caches the views through initView. onSetUpView then reads mNews and mViewMode to size the image,
 * pick theme resources and hide empty text. Both clickable views share onClick, which stops any
 * TTS playback before starting BrowserActivity.
 */
package com.baidu.news.ui.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * @ClassName: TwoSessionLiveTemplate
 * @Package com.baidu.news.ui.template
 * @Description: 直播模板
 * 
 */
public class TwoSessionLiveTemplate extends TemplateBaseView implements View.OnClickListener {
	private static final String TAG = TwoSessionLiveTemplate.class.getSimpleName();

	private SimpleDraweeView bigImage;
	private TextView titleView;
	private TextView absView;
	private ImageView playButton;
	
	public TwoSessionLiveTemplate(Context context) {
		super(context);
	}

	@Override
	public TextView getTitleView() {
		return titleView;
	}
	@Override
	protected void onInflatView() {
		mInflater.inflate(R.layout.two_sessions_live_template, this);
		initView();
	}

	/**
	 * Must run after the layout is inflated, because each lookup searches the views added by
	 * onInflatView. The image and the play button both route to this class's onClick.
	 */
	protected void initView() {
		
		bigImage = (SimpleDraweeView)findViewById(R.id.single_big_img);
		titleView = (TextView) findViewById(R.id.single_big_title);
		absView = (TextView)findViewById(R.id.single_big_abs);
		playButton = (ImageView)findViewById(R.id.video_tab_tmp_play_id);
		playButton.setOnClickListener(this);
		bigImage.setOnClickListener(this);
	}

	@Override
	protected void onSetUpView() {
		if (mDividerView != null) {
			mDividerView.setBackgroundColor(ResourceUtil.getColor((mViewMode == ThemeMode.LIGHT)?R.color.feed_divider_n1_1_day:R.color.feed_divider_n1_1_night));
		}
		// The width is the screen width minus the horizontal item margin on each side. The height
		// keeps the ratio of the two integer resources: a 1000 px width with proportions 16 and 9
		// gives round(1000 / 16 * 9) = round(562.5) = 563 px.
		ViewGroup.LayoutParams params = bigImage.getLayoutParams();
		int windowWidth = AppUtils.getScreenWidth(NewsApplication.getContext())
				- 2 * NewsApplication.getContext().getResources().getDimensionPixelSize(
						R.dimen.item_margin_horizontal);
		int imageHeightProportion = NewsApplication.getContext().getResources()
				.getInteger(R.integer.feed_list_big_image_height);
		int imageWidthProportion = NewsApplication.getContext().getResources()
				.getInteger(R.integer.feed_list_big_image_width);
		params.width = windowWidth;
		// The float cast keeps the division from truncating before the multiplication.
		params.height = Math.round( windowWidth / (float)imageWidthProportion * imageHeightProportion);
		bigImage.setLayoutParams(params);
		// Falls back to an empty URL when the item has no image list or the list is empty.
		if(mNews.imageUrls != null && mNews.imageUrls.size() > 0){
			showImage(bigImage, mNews.imageUrls.get(0), true);
		}else{
			showImage(bigImage, "", true);
		}
		setTitleAttribute(titleView, false);
		setAbsAttribute(absView, false);
		// Day and night modes differ in the play icon and in the alpha applied to the image.
		if(mViewMode == ThemeMode.LIGHT){
			playButton.setImageResource(R.drawable.day_player_play_btn);
			AppUtils.setImageAlpha(bigImage, 204);
		}else{
			playButton.setImageResource(R.drawable.night_player_play_btn);
			AppUtils.setImageAlpha(bigImage, 102);
		}
		// A null or empty title or abstract collapses its view with GONE, so the view takes no
		// space.
		titleView.setVisibility(TextUtils.isEmpty(mNews.title)?View.GONE:View.VISIBLE);
		absView.setVisibility(TextUtils.isEmpty(mNews.abstractText) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.single_big_img:
			case R.id.video_tab_tmp_play_id:
				// Speech is stopped and reset only when it is playing, so it does not keep running
				// behind the new screen.
				if (TtsManager.getInstance().isPlaying()) {
					TtsManager.getInstance().stop();
					TtsManager.getInstance().reset();
				}
				// The intent carries the item's URL and the whole news object. Column id 1 and an
				// empty topic name are fixed for this template.
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("column_id", 1);
				intent.putExtra("topic_name", "");
				intent.putExtra("url", mNews.url);
				intent.putExtra("news", mNews);			
				AppUtils.startActivitySafely(mContext, intent);
				((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.stay);
				break;
		}
		
	}

}
