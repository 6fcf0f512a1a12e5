/*
 * Renders a feed item as a title beside one small image, with a play icon for video items, and
 * serves as the base for BigImageTemplate and SingleImageThreeLinesTemplate. inflateLayout
 * inflates the layout and then calls bindViews, which subclasses override to bind their own views.
 * The image container is sized from the small-image aspect resources. refreshContent styles the
 * title and decides from cornerType whether the item is a video, showing a themed play icon when
 * it is. It then loads the first image either normally or darkened.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 单图文
 */
public class SingleImageTemplate extends BaseFeedItemView {

    public SingleImageTemplate(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.feed_single_image_template, this);
        bindViews();
    }

    protected void bindViews() {
        titleView = (TextView) ViewUtils.findView(this, R.id.tv_title);
        imageView = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_single_image);
        videoIconView = (ImageView) ViewUtils.findView(this, R.id.iv_video_icon);
        View imageContainer = ViewUtils.findView(this, R.id.fl_image_container);
        int imageHeight = NewsApplication.getContext().getResources().getInteger(
                R.integer.feed_template_small_image_height);
        int imageWidth = NewsApplication.getContext().getResources().getInteger(
                R.integer.feed_template_small_image_width);

        // The width comes from TemplateUtils.computeImageWidth with the image margin and left
        // padding dimensions, and the height keeps the small-image ratio. For example, values 2
        // and 3 with a 300 px width give round(600 / 3.0) = 200 px.
        int imageContentWidth = TemplateUtils.computeImageWidth(
                R.dimen.feed_template_image_margin, R.dimen.feed_template_padding_left);
        int actualImageHeight = Math.round(imageHeight * imageContentWidth
                / ((float)imageWidth));
        ViewGroup.LayoutParams lParams = imageContainer
                .getLayoutParams();
        lParams.width = imageContentWidth;
        lParams.height = actualImageHeight;
        imageContainer.setLayoutParams(lParams);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        setTitleAttribute(titleView);
        // Only the exact string "video" marks a video; a null, empty or any other corner type is
        // treated as a picture.
        boolean isVideo = false;
        if (!TextUtils.isEmpty(news.cornerType)
                && news.cornerType.equals("video")) {
            isVideo = true;
        } else {
            isVideo = false;
        }
        // The icon view can be null, as in BigImageTemplate, whose own bindViews never binds it.
        if (videoIconView != null) {
            if (isVideo) {
                int videoIconResId = R.drawable.day_ic_video_play_no_bg_icon;
                if (theme == ThemeMode.LIGHT) {
                    videoIconResId = R.drawable.day_ic_video_play_no_bg_icon;
                } else {
                    videoIconResId = R.drawable.night_ic_video_play_no_bg_icon;
                }
                videoIconView.setVisibility(View.VISIBLE);
                videoIconView.setImageResource(videoIconResId);
            } else {
                videoIconView.setVisibility(View.GONE);
            }
        }
        Image img = null;
        if(news != null && news.images != null && !news.images.isEmpty()) {
            img = news.images.get(0);
        } else {
            img = new Image();
        }
        // Normal loading is used only for a non-video item in the light theme. Video items, and
        // every item in any other theme, go through bindImageDarker.
        if(theme == ThemeMode.LIGHT && !isVideo) {
            loadImage(imageView, img);
        } else {
            bindImageDarker(imageView, img);
        }
    }

    @Override
    public TextView getTitleView() {
        return this.titleView;
    }

    protected TextView titleView;
    protected SimpleDraweeView imageView;
    private ImageView videoIconView;

    @Override
    protected void setTextIfPresent(TextView textView, String content) {
        // Items for which hasAfdAd returns true get their full text, and all others go through
        // TemplateUtils.setShortText. A null news counts as having no ad.
        boolean afdShortTextEnable = news != null && news.hasAfdAd();
        if (afdShortTextEnable) {
            if (textView != null) {
                textView.setText(content);
            }
        } else {
            TemplateUtils.setShortText(textView, content);
        }
    }
}
