/*
 * Renders a feed item with one full-width picture and an optional corner label. It reuses the
 * single-image parent's title styling and image loading in onSetUpView. It swaps in its own layout
 * and view binding, sizes the picture itself rather than a container, then colors and shows the
 * corner text according to the theme. Site text is always shown unchanged.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ViewUtils;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedSingleBigImageTemplate extends FeedSingleImageTemplate {
    private TextView imageCountView;

    public FeedSingleBigImageTemplate(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.feed_single_big_image_template, this);
        initViews();
    }

    /**
     * Replaces the parent's binding entirely. videoIconView is never set here, so the parent's
     * null check skips the video-icon step. The height follows the big-image ratio, with width
     * equal to the screen width minus twice the left padding.
     */
    @Override
    protected void initViews() {
        mTitleTextView = (TextView) ViewUtils.findView(this, R.id.tv_title);
        mIconImageView = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_single_image);
        imageCountView = (TextView) ViewUtils.findView(this, R.id.tv_image_count);
        int imageWidth = AppUtils.getScreenWidth(NewsApplication.getContext()) - NewsApplication.getContext().getResources()
                .getDimensionPixelSize(R.dimen.feed_template_padding_left) * 2;
        int template_big_image_height = NewsApplication.getContext().getResources().getInteger(R.integer.feed_template_big_image_height);
        int template_big_image_width = NewsApplication.getContext().getResources().getInteger(R.integer.feed_template_big_image_width);
        ViewGroup.LayoutParams lp = mIconImageView.getLayoutParams();
        lp.width = imageWidth;
        lp.height = Math.round((float) (imageWidth * template_big_image_height) / (float) template_big_image_width);
        mIconImageView.setLayoutParams(lp);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        if (mViewMode == ThemeMode.LIGHT) {
            imageCountView.setTextColor(getResources().getColor(android.R.color.white));
        }else {
            imageCountView.setTextColor(getResources().getColor(R.color.night_feed_bottom_text_color));
        }
        // Null or empty corner text hides the label. Both branches set visibility explicitly, so
        // the result never depends on the label's earlier state.
        if(!TextUtils.isEmpty(mNews.cornerText)) {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText(mNews.cornerText);
        }
        else
        {
            imageCountView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setSiteTextInfo(TextView siteInfoView, String siteInfo) {
        if (siteInfoView != null) {
            siteInfoView.setText(siteInfo);
        }
    }
}
