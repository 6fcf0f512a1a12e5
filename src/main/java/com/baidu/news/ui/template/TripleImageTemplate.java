/*
 * Renders a feed item as a title over a row of three equally sized images, with a corner label.
 * bindViews runs right after inflation and gives the left and center image views, and the right
 * image's container, one size derived from the small-image aspect resources. refreshContent styles
 * the title and takes the first three images of the news. It picks normal or darkened loading by
 * theme, colors the label to match, and shows the label only when cornerContent is non-empty.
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
import com.baidu.news.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

public class TripleImageTemplate extends BaseFeedItemView {

    public TripleImageTemplate(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.feed_tripple_image_template, this);
        bindViews();
    }

    protected void bindViews() {
        titleView = (TextView) ViewUtils.findView(this, R.id.tv_title);
        leftImage = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_image_left);
        centerImage = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_image_center);
        rightImage = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_image_right);
        rightContainer = ViewUtils.findView(this, R.id.fl_right_container);
        imageCountView = (TextView) ViewUtils.findView(this, R.id.tv_image_count);
        int imageHeight = NewsApplication.getContext().getResources().getInteger(
                R.integer.feed_template_small_image_height);
        int imageWidth = NewsApplication.getContext().getResources().getInteger(
                R.integer.feed_template_small_image_width);

        // All three slots share one width from TemplateUtils.computeImageWidth and one height kept
        // at the small-image ratio. For example, values 2 and 3 with a 300 px width give a height
        // of round(600 / 3.0) = 200 px.
        int imageContentWidth = TemplateUtils.computeImageWidth(
                R.dimen.feed_template_image_margin, R.dimen.feed_template_padding_left);
        int actualImageHeight = Math.round(imageHeight * imageContentWidth
                / ((float)imageWidth));
        ViewGroup.LayoutParams leftLParams = leftImage
                .getLayoutParams();
        ViewGroup.LayoutParams centerLParams = centerImage
                .getLayoutParams();
        // For the right slot, the container rather than rightImage receives the computed size.
        ViewGroup.LayoutParams rightLParams = rightContainer
                .getLayoutParams();
        leftLParams.width = imageContentWidth;
        leftLParams.height = actualImageHeight;
        centerLParams.width = imageContentWidth;
        centerLParams.height = actualImageHeight;
        rightLParams.width = imageContentWidth;
        rightLParams.height = actualImageHeight;
        leftImage.setLayoutParams(leftLParams);
        centerImage.setLayoutParams(centerLParams);
        rightContainer.setLayoutParams(rightLParams);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        setTitleAttribute(titleView);

        Image left = null;
        Image center = null;
        Image right = null;
        // With fewer than three images, including none, all three slots get new empty Images, so
        // one or two pictures are never shown alone.
        if(news == null || news.images == null || news.images.size() < 3) {
            left = new Image();
            center = new Image();
            right = new Image();
        } else {
            left = news.images.get(0);
            center = news.images.get(1);
            right = news.images.get(2);
        }
        // The light theme loads normally and uses white label text. Any other theme uses
        // bindImageDarker and the night label color.
        if(theme == ThemeMode.LIGHT) {
            loadImage(leftImage, left);
            loadImage(centerImage, center);
            loadImage(rightImage, right);
            imageCountView.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            bindImageDarker(leftImage, left);
            bindImageDarker(centerImage, center);
            bindImageDarker(rightImage, right);
            imageCountView.setTextColor(getResources().getColor(R.color.night_feed_bottom_text_color));
        }
        // A null or empty cornerContent collapses the label with GONE, so it takes no space in the
        // layout.
        if (!TextUtils.isEmpty(news.cornerContent)) {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText(news.cornerContent);
        } else {
            imageCountView.setVisibility( View.GONE);
        }
    }
    
    @Override
    public TextView getTitleView() {
        return titleView;
    }
    
    private TextView titleView;
    private TextView imageCountView;
    private SimpleDraweeView leftImage;
    private SimpleDraweeView centerImage;
    private SimpleDraweeView rightImage;
    private View rightContainer;
}
