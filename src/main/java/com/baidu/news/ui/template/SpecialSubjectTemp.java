/*
 * Renders one feed card for a News item as an image with a shadow view of the same size, a title
 * and an optional label. The layout is inflated once, through onInflatView, during base-class
 * construction. Each bind then calls onSetUpView, which fills the text, loads the first image and
 * picks light or night colours, switching the title colour while the item is being read aloud.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.fresco.view.BorderDraweeView;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

public class SpecialSubjectTemp extends TemplateBaseView {
    private BorderDraweeView imageView;
    private View imageShadowView;
    private TextView labelView;
    /**
     * Size in pixels shared by the image and its shadow, fixed at inflation; the height is derived
     * from the width by FeedTemplateHelper.
     */
    private int imageHeight;
    private int imageWidth;
    private TextView titleView;

    public SpecialSubjectTemp(Context context) {
        super(context);
    }

    /**
     * Always returns null; onSetUpView styles the title directly instead of going through the base
     * setTitleAttribute helpers.
     */
    public TextView getTitleView() {
        return null;
    }

    protected void onInflatView() {
        this.mInflater.inflate(R.layout.special_subject_temp, this);
        this.titleView = (TextView) findViewById(R.id.special_subject_temp_title);
        this.labelView = (TextView) findViewById(R.id.special_subject_temp_label);
        this.imageView = (BorderDraweeView) findViewById(R.id.special_subject_temp_img);
        this.imageShadowView = findViewById(R.id.special_subject_temp_img_shadow);
        this.imageWidth = FeedTemplateHelper.getSubjectImageWidth();
        this.imageHeight = FeedTemplateHelper.getSubjectImageHeight(this.imageWidth);
        ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
        params.height = this.imageHeight;
        params.width = this.imageWidth;
        this.imageView.setLayoutParams(params);

        // The shadow gets exactly the image's width and height, so its background covers the same
        // area as the image.
        ViewGroup.LayoutParams shadowViewParams = this.imageShadowView.getLayoutParams();
        shadowViewParams.height = this.imageHeight;
        shadowViewParams.width = this.imageWidth;
        this.imageShadowView.setLayoutParams(shadowViewParams);
    }

    protected void onSetUpView() {
        int imageBackgroundResId;
        int titleColor;
        int labelColor;
        this.titleView.setText(this.mNews.title);
        this.titleView.setTextSize(0, this.mTitleFontSize);
        // A missing label object or empty label text hides the label with GONE (8), freeing its
        // space; otherwise it is shown with VISIBLE (0).
        if (this.mNews.label == null || TextUtils.isEmpty(this.mNews.label.text)) {
            this.labelView.setVisibility(8);
        } else {
            this.labelView.setText(this.mNews.label.text);
            this.labelView.setVisibility(0);
        }
        // Requires mNews.images to hold at least one entry; only the first one is shown.
        showImage(this.imageView, this.mNews.images.get(0));
        int titleBgResId;
        // Any mode other than LIGHT takes the night branch. TTS playback overrides the plain title
        // colour in both themes, and the image alpha drops from 255 (opaque) by day to 153 (60%)
        // at night.
        if (this.mViewMode == ThemeMode.LIGHT) {
            if (isTTSPlayingNews(this.mNews)) {
                titleColor = NewsApplication.getContext().getResources().getColor(R.color.feed_template_t11_tts_day);
            } else {
                titleColor = NewsApplication.getContext().getResources().getColor(R.color.color_ffffff);
            }
            labelColor = NewsApplication.getContext().getResources().getColor(R.color.color_ffffff);
            imageBackgroundResId = R.drawable.day_feed_label_solid_bg;
            titleBgResId = R.drawable.day_special_subject_temp_title_bg;
            AppUtils.setImageAlpha(this.imageView, this.mAlpha);
        } else {
            if (isTTSPlayingNews(this.mNews)) {
                titleColor = NewsApplication.getContext().getResources().getColor(R.color.feed_template_t11_tts_night);
            } else {
                titleColor = NewsApplication.getContext().getResources().getColor(R.color.color_666666);
            }
            labelColor = NewsApplication.getContext().getResources().getColor(R.color.color_7fffffff);
            imageBackgroundResId = R.drawable.night_feed_label_solid_bg;
            titleBgResId = R.drawable.night_special_subject_temp_title_bg;
            AppUtils.setImageAlpha(this.imageView, this.mAlphaNight);
        }
        this.titleView.setTextColor(titleColor);
        this.labelView.setTextColor(labelColor);
        // The label gets the solid label drawable and the shadow view gets the title background
        // drawable.
        this.labelView.setBackgroundResource(imageBackgroundResId);
        this.imageShadowView.setBackgroundResource(titleBgResId);
    }
}
