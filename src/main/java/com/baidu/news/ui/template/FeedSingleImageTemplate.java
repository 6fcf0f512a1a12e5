/*
 * Renders a feed item with a title and one small picture, and serves as the base for the big-image
 * and three-line variants. initViews binds the title, picture and optional video badge, then sizes
 * the picture's container. onSetUpView applies title styling, shows the badge only when
 * displayType is "video", and loads the first image with a gray treatment chosen by theme and
 * video state. Subclasses share mIconImageView and mTitleTextView and may override the binding and
 * the site-text formatting.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ViewUtils;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedSingleImageTemplate extends BaseFeedTemplate {
    protected SimpleDraweeView mIconImageView;
    protected TextView mTitleTextView;
    /**
     * Optional: stays null when a layout or a subclass binding does not provide it, so code that
     * uses it checks for null first.
     */
    private ImageView videoIconView;

    public FeedSingleImageTemplate(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.feed_single_image_template, this);
        initViews();
    }

    protected void initViews() {
        mTitleTextView = (TextView) ViewUtils.findView(this, R.id.tv_title);
        mIconImageView = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_single_image);
        videoIconView = (ImageView) ViewUtils.findView(this, R.id.iv_video_icon);

        int template_small_image_height = NewsApplication.getContext().getResources().getInteger(R.integer.feed_template_small_image_height);
        int template_small_image_width = NewsApplication.getContext().getResources().getInteger(R.integer.feed_template_small_image_width);

        View parentContainer = ViewUtils.findView(this, R.id.fl_image_container);
        // The container is sized, not the drawee itself. The height keeps the small-image ratio;
        // for example, width 300 with a 2:3 ratio gives round(300 * 2 / 3) = 200.
        int imageWidth = FeedTemplateHelper.calculateImageWidth(R.dimen.feed_template_image_margin, R.dimen.feed_template_padding_left);
        int imageHeight = Math.round((float) (imageWidth * template_small_image_height) / (float) template_small_image_width);
        ViewGroup.LayoutParams lp = parentContainer.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageHeight;
        parentContainer.setLayoutParams(lp);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        setTitleAttribute(mTitleTextView);
        boolean isVideo = false;
        if (!TextUtils.isEmpty(mNews.displayType) && (mNews.displayType.equals("video"))) {
            isVideo = true;
        }

        if (videoIconView != null) {
            if (isVideo) {
                int res;
                if (mViewMode == ThemeMode.LIGHT) {
                    res = R.drawable.day_ic_video_play_no_bg_icon;
                } else {
                    res = R.drawable.night_ic_video_play_no_bg_icon;
                }
                videoIconView.setVisibility(View.VISIBLE);
                videoIconView.setImageResource(res);
            } else {
                videoIconView.setVisibility(View.GONE);
            }
        }

        Image image = mNews != null && mNews.images != null && !mNews.images.isEmpty() ? mNews.images.get(0) : new Image();
        // Only light-mode, non-video items load plainly. Night mode, or any video item, gets the
        // darker-gray variant.
        if (mViewMode == ThemeMode.LIGHT && !isVideo) {
            showImage(mIconImageView, image);
        } else {
            showImageAndSetDarkerGray(mIconImageView, image);
        }
    }

    @Override
    public TextView getTitleView() {
        return mTitleTextView;
    }

    @Override
    protected void setSiteTextInfo(TextView siteInfoView, String siteInfo) {
        // Items flagged for raw site text show siteInfo unchanged. All others go through
        // FeedTemplateHelper formatting.
        if (mNews != null && mNews.showRawSite()) {
            if (siteInfoView != null) {
                siteInfoView.setText(siteInfo);
            }
        } else {
            FeedTemplateHelper.setSiteText(siteInfoView, siteInfo);
        }
    }
}
