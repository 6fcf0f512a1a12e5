/*
 * Shows an error panel with an image and a tappable text, inflated into this layout, and recolours
 * it for light or night mode with a picture or plain background. applyTheme paints the colours and
 * then resets the image through applyImage. showWithStatus stores the status, resets the image for
 * the given mode and sets the visibility. Both click setters put one listener on the container,
 * the image and the text, so a tap on any of them triggers it.
 */
package com.baidu.common.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.news.account.ResourceIds;
import com.baidu.common.ui.ThemeMode;

public class CommonErrorView extends RelativeLayout {

	private ViewGroup rootView;
	private ViewGroup contentRoot;
	private ImageView imageView = null;
	private TextView textView = null;
	private boolean pictureBackground;
	private int status;

	public CommonErrorView(Context context) {
		super(context);
		initViews();
	}

	public CommonErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CommonErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		Context context = this.getContext();
		LayoutInflater factory = (LayoutInflater) (context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// attachToRoot true makes inflate return this view, so the lookups below search the
		// inflated content beneath it.
		rootView = (ViewGroup) factory.inflate(
				ResourceIds.LayoutRes.common_error, this, true);
		contentRoot = (ViewGroup) rootView.findViewById(ResourceIds.IdRes.common_error_root);
		imageView = (ImageView) rootView.findViewById(ResourceIds.IdRes.error_imageview);
		textView = (TextView) rootView.findViewById(ResourceIds.IdRes.error_textview);
	}
    /**
     * The text's params are cast to FrameLayout.LayoutParams, so the layout must place the text
     * directly inside a FrameLayout, or the cast throws ClassCastException. The margin is in
     * pixels.
     */
    public void setErrorMargin(int margin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
        lp.bottomMargin = margin;
        textView.setLayoutParams(lp);
    }

    public void setErrorText(String errorMsg) {
		textView.setText(errorMsg);
	}
	
	/**
	 * Replaces whatever listener either click setter installed before, on all three views.
	 */
	public void setBtnClickListener(OnClickListener listener) {
		contentRoot.setOnClickListener(listener);
        imageView.setOnClickListener(listener);
        textView.setOnClickListener(listener);
	}

    public void setScreenClickListener(OnClickListener listener) {
		contentRoot.setOnClickListener(listener);
        imageView.setOnClickListener(listener);
        textView.setOnClickListener(listener);
	}

	/**
	 * Example: night mode with pictureBackground true uses common_pic_bg_night behind,
	 * common_pic_txt_color_night for the text and the night tips drawable behind the text.
	 */
	public void applyTheme(ThemeMode mode, boolean pictureBackground) {
		this.pictureBackground = pictureBackground;
		if (mode == ThemeMode.LIGHT) {
			contentRoot.
					setBackgroundColor(pictureBackground ? getResources().getColor(ResourceIds.ColorRes.common_pic_bg): getResources().getColor(ResourceIds.ColorRes.common_bg));
			imageView.setImageResource(ResourceIds.DrawableRes.loading_img_day);
			textView.setTextColor(pictureBackground ? getResources().getColor(ResourceIds.ColorRes.common_pic_txt_color) : getResources().getColor(ResourceIds.ColorRes.common_btn_txt_color));
			textView.setBackgroundResource(ResourceIds.DrawableRes.day_main_feed_loading_tips_bg);
		} else { // night mode
			contentRoot.
					setBackgroundColor(pictureBackground ? getResources().getColor(ResourceIds.ColorRes.common_pic_bg_night) : getResources().getColor(ResourceIds.ColorRes.common_bg_night));
			imageView.setImageResource(ResourceIds.DrawableRes.loading_img_night);
			textView.
					setTextColor(pictureBackground ? getResources().getColor(ResourceIds.ColorRes.common_pic_txt_color_night) : getResources().getColor(ResourceIds.ColorRes.common_btn_txt_color_night));
			textView.setBackgroundResource(ResourceIds.DrawableRes.night_main_feed_loading_tips_bg);
		}
		applyImage(mode, status);
	}

	public void setViewMode(ThemeMode mode) {
		applyTheme(mode, false);
	}

	public void showError(String message) {
		this.setVisibility(View.VISIBLE);
	}

	public void showDefaultError() {
		showError(null);
	}
	
	/**
	 * mode can be null when the caller has not themed yet. Null is not LIGHT, so applyImage then
	 * shows the night image.
	 */
	public void showWithStatus(int visibility, ThemeMode mode, int status) {
		this.status = status;
		applyImage(mode, status);
		this.setVisibility(visibility);
	}

	/**
	 * The image depends on the mode alone.
	 */
	private void applyImage(ThemeMode mode, int status) {
		if(mode == ThemeMode.LIGHT){
			imageView.setImageResource(ResourceIds.DrawableRes.loading_img_day);
		}else{
			imageView.setImageResource(ResourceIds.DrawableRes.loading_img_night);
		}
	}

	/**
	 * Takes a drawable resource id. The image stays until applyTheme or showWithStatus resets it.
	 */
	public void setCommentErrorView(int res) {
		imageView.setImageResource(res);
	}
}
