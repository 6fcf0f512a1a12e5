/*
 * Small single-image feed item: the layout is chosen once at construction by TTS state, and
 * findViews fixes the image to one third of the content row at the small-image ratio. On each
 * refresh it shows an optional video or image corner label, styles the title, loads the first
 * image with day or night alpha, and hands the site/time row and extra fields to the parent bar.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.ui.widget.EllipsizingTextView;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SingleImageTemplate2 extends FeedOperateBar {
    private static final String TAG10 = "t";
    /**
     * Like imageWidth and imageHeight, this field is set during the base constructor through
     * findViews and must not get an initializer.
     */
    private SimpleDraweeView imageView;
    private EllipsizingTextView titleView;
    private int imageWidth;
    private int imageHeight;
    private TextView cornerView;

    public SingleImageTemplate2(Context context) {
        super(context);
        // Lets children draw outside this view's bounds.
        setClipChildren(false);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void inflateLayout() {
        // ttsEnabled is already set here because the base constructor assigns it before calling
        // initLayout.
        int layoutId = ttsEnabled ? R.layout.single_img_three_lines_template : R.layout.single_img_template;
        inflater.inflate(layoutId, this);
        findViews();
    }

    protected void findViews() {
        imageView = (SimpleDraweeView) findViewById(R.id.single_img);
        cornerView = (TextView) findViewById(R.id.single_img_video_duration);
        titleView = (EllipsizingTextView) findViewById(R.id.single_title);
        // Width comes from the triple-image formula, so this picture lines up with one image of a
        // three-image row.
        imageWidth = TemplateUtils.getTripleImageWidth();
        imageHeight = TemplateUtils.computeImageHeight(imageWidth);
        if (imageView != null) {
            // The cast assumes the image sits directly in a RelativeLayout, and the size is set
            // only when layout params already exist.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if (params != null) {
                params.width = imageWidth;
                params.height = imageHeight;
                imageView.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        int drawable = 0;
        // The corner is shown for a "video" or "image" corner type, or for any non-empty corner
        // text. Other types with empty text hide it.
        if ((!TextUtils.isEmpty(news.cornerType) && (news.cornerType.equals("video") || news.cornerType.equals("image")))
                || !TextUtils.isEmpty(news.cornerContent)) {
            cornerView.setVisibility(View.VISIBLE);
            // Only "video" and "image" get an icon. Otherwise drawable stays 0, which also clears
            // an icon left over from a previous bind.
            if (!TextUtils.isEmpty(news.cornerType)) {
                if (news.cornerType.equals("video")) {
                    drawable = theme == ThemeMode.LIGHT ? R.drawable.day_feed_corner_type_video : R.drawable
                            .night_feed_corner_type_video;
                } else if (news.cornerType.equals("image")) {
                    drawable = theme == ThemeMode.LIGHT ? R.drawable.day_feed_corner_type_image : R.drawable
                            .night_feed_corner_type_image;
                }
            }
            cornerView.setText(news.cornerContent);
            // With no text the icon needs no gap, so the padding drops to zero.
            cornerView.setCompoundDrawablePadding(
                    TextUtils.isEmpty(news.cornerContent) ? 0 : getResources().getDimensionPixelOffset(R.dimen.feed_template_m9));
        } else {
            cornerView.setVisibility(View.GONE);
        }
        cornerView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);

        setTitleAttribute(titleView);
        titleView.setText(news.title);

        // With no images, an empty Image keeps loadImage from returning early, so the loader still
        // runs.
        Image image = news == null || news.images == null || news.images.isEmpty() ? new Image() : news.images.get(0);
        loadImage(imageView, image);
        if (theme == ThemeMode.LIGHT) {
            // imageView may be absent from the chosen layout, so alpha is applied only when it
            // exists.
            if (imageView != null) {
                AppUtils.setImageAlpha(imageView, lightAlpha);
            }
            cornerView.setBackgroundResource(R.drawable.day_feed_corner_bg);
            cornerView.setTextColor(getResources().getColor(R.color.color_ffffffff));
        } else {
            if (imageView != null) {
                AppUtils.setImageAlpha(imageView, nightAlpha);
            }
            cornerView.setBackgroundResource(R.drawable.night_feed_corner_bg);
            cornerView.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
        // These parent calls come last, after title and image are set, and receive the same bound
        // News.
        updateSiteTimeVisibility(news);
        bindExtra(news);
    }

    @Override
    public boolean isPlaying() {
        return true;
    }
}
