/*
 * Renders a feed item as a title above one wide image, with a corner label shown over the image.
 * It reuses SingleImageTemplate's content refresh but has its own layout, image sizing and label.
 * inflateLayout inflates the big-image layout and then calls bindViews, which looks up the views
 * and fixes the image size. refreshContent first lets the superclass bind the title and image,
 * then colors the label by theme and fills it.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class BigImageTemplate extends SingleImageTemplate {

    private TextView imageCountView;

    public BigImageTemplate(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.feed_single_big_image_template, this);
        bindViews();
    }

    /**
     * This replaces the superclass binding without calling it. The superclass's video icon field
     * is therefore never bound here, and its null check skips the icon.
     */
    @Override
    protected void bindViews() {
        titleView = (TextView) ViewUtils.findView(this, R.id.tv_title);
        imageView = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_single_image);
        imageCountView = (TextView) ViewUtils.findView(this, R.id.tv_image_count);
        int minScreenSize = AppUtils.getMinScreenSize(NewsApplication.getContext());
        int imageViewPadding = NewsApplication.getContext().getResources().
                getDimensionPixelSize(R.dimen.feed_template_padding_left);
        // The image spans the minimum screen size minus the left padding on both sides. For
        // example, 1080 px with 30 px padding gives 1020 px.
        int imageWidth = minScreenSize - 2 * imageViewPadding;

        int bigImageHeight = NewsApplication.getContext().getResources().getInteger(
                R.integer.feed_template_big_image_height);
        int bigImageWidth = NewsApplication.getContext().getResources().getInteger(
                R.integer.feed_template_big_image_width);
        // The height keeps the resource aspect ratio, and the int product is divided as float and
        // rounded once. For example, with values 9 and 16 and a width of 1020, 9180 / 16.0 =
        // 573.75, which rounds to 574.
        int imageHeight = Math.round(bigImageHeight * imageWidth / (float)bigImageWidth);
        ViewGroup.LayoutParams lParams = imageView.getLayoutParams();
        lParams.width = imageWidth;
        lParams.height = imageHeight;
        imageView.setLayoutParams(lParams);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        if(theme == ThemeMode.LIGHT) {
            imageCountView.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            imageCountView.setTextColor(getResources().getColor(R.color.night_feed_bottom_text_color));
        }
        if (!TextUtils.isEmpty(news.cornerContent)) {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText(news.cornerContent);
        } else {
            imageCountView.setVisibility( View.GONE);
        }
    }

    /**
     * Sets the full text every time, bypassing the TemplateUtils.setShortText path that
     * SingleImageTemplate uses for items without an ad.
     */
    @Override
    protected void setTextIfPresent(TextView textView, String content) {
        if (textView != null) {
            textView.setText(content);
        }
    }
}
