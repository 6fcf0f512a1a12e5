/*
 * Renders a feed item as a title with three equal-size pictures and an optional corner label.
 * Inflation binds the views and gives all three picture slots the same small-image size once. Each
 * onSetUpView styles the title, picks the first three images or blanks, and loads them plainly or
 * with the darker-gray treatment depending on the theme. It then sets the label's color and
 * visibility.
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
import com.baidu.news.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedTrippleImageTemplate extends BaseFeedTemplate {
    private TextView titleView;
    private SimpleDraweeView leftImage;
    /**
     * The right slot is sized through this wrapper rather than through the drawee. rightImage
     * keeps whatever size the layout gives it inside the wrapper.
     */
    private View rightContainer;
    private SimpleDraweeView rightImage;
    private SimpleDraweeView centerImage;
    private TextView imageCountView;

    public FeedTrippleImageTemplate(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.feed_tripple_image_template, this);
        initViews();
    }

    protected void initViews() {
        titleView = (TextView) ViewUtils.findView(this, R.id.tv_title);
        leftImage = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_image_left);
        centerImage = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_image_center);
        rightImage = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_image_right);
        rightContainer = ViewUtils.findView(this, R.id.fl_right_container);
        imageCountView = (TextView) ViewUtils.findView(this, R.id.tv_image_count);

        int template_small_image_height = NewsApplication.getContext().getResources().getInteger(R.integer.feed_template_small_image_height);
        int template_small_image_width = NewsApplication.getContext().getResources().getInteger(R.integer.feed_template_small_image_width);

        // All three slots share one width from FeedTemplateHelper and one height from the
        // small-image ratio. For example, width 300 and a 2:3 ratio give 200 px.
        int imageWidth = FeedTemplateHelper.calculateImageWidth(R.dimen.feed_template_image_margin, R.dimen.feed_template_padding_left);
        int imageHeight = Math.round((float) (imageWidth * template_small_image_height) / (float) template_small_image_width);

        ViewGroup.LayoutParams leftLp = leftImage.getLayoutParams();
        ViewGroup.LayoutParams centerLp = centerImage.getLayoutParams();
        ViewGroup.LayoutParams rightLp = rightContainer.getLayoutParams();
        leftLp.width = imageWidth;
        leftLp.height = imageHeight;
        centerLp.width = imageWidth;
        centerLp.height = imageHeight;
        rightLp.width = imageWidth;
        rightLp.height = imageHeight;

        leftImage.setLayoutParams(leftLp);
        centerImage.setLayoutParams(centerLp);
        rightContainer.setLayoutParams(rightLp);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        setTitleAttribute(titleView);
        Image leftImg, centerImg, rightImg;
        // Images are used only when there are at least three. With one or two, every slot gets a
        // blank Image rather than a partial set, and any images beyond the third are ignored.
        if (mNews != null && mNews.images != null && mNews.images.size() >= 3) {
            leftImg = mNews.images.get(0);
            centerImg = mNews.images.get(1);
            rightImg = mNews.images.get(2);
        } else {
            leftImg = new Image();
            centerImg = new Image();
            rightImg = new Image();
        }

        // The theme picks both the image treatment and the label color in one branch, so the two
        // always match.
        if (mViewMode == ThemeMode.LIGHT) {
            showImage(leftImage, leftImg);
            showImage(centerImage, centerImg);
            showImage(rightImage, rightImg);
            imageCountView.setTextColor(getResources().getColor(android.R.color.white));

        } else {
            showImageAndSetDarkerGray(leftImage, leftImg);
            showImageAndSetDarkerGray(centerImage, centerImg);
            showImageAndSetDarkerGray(rightImage, rightImg);
            imageCountView.setTextColor(getResources().getColor(R.color.night_feed_bottom_text_color));
        }
        // Null or empty corner text hides the label. Both branches set visibility explicitly.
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
    public TextView getTitleView() {
        return titleView;
    }
}
