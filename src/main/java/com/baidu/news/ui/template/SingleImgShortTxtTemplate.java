/*
 * Lays out a feed item with a title, one image sized by its orientation and an optional
 * picture-count corner badge. Inflation caches three views. Setup runs the base setup and title
 * attributes, then decides the badge, then the image size and visibility, and last applies theme
 * alpha and badge colours. Each branch that hides a view is paired with one that shows it again,
 * so recycled views are restored.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.fresco.view.BorderDraweeView;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.ui.widget.EllipsizingTextView;
import com.baidu.news.util.AppUtils;

/**
 * Single image short content template.
 */
public class SingleImgShortTxtTemplate extends TemplateOperateBarBaseView {

    private EllipsizingTextView titleView;

    private BorderDraweeView imageView;

    private TextView cornerView;

    public SingleImgShortTxtTemplate(Context context) {
        super(context);
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.single_img_short_content_template, this);
        initViews();
    }

    private void initViews() {
        titleView = (EllipsizingTextView) findViewById(R.id.single_title);
        imageView = (BorderDraweeView) findViewById(R.id.short_content_one_image);
        cornerView = (TextView) findViewById(R.id.single_short_contentt_corner);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        setTitleAttribute(titleView);
        // The badge shows only for corner type "image" with a non-empty picture count. Its text is
        // the count followed by the picture string. Because the count is non-empty in this branch,
        // the drawable padding always resolves to feed_template_m9.
        if ("image".equals(mNews.cornerType) && !TextUtils.isEmpty(mNews.pictureCount)) {
            cornerView.setVisibility(VISIBLE);
            int id = mViewMode == ThemeMode.LIGHT ? R.drawable.day_feed_corner_type_image
                    : R.drawable.night_feed_corner_type_image;
            cornerView.setText(mNews.pictureCount + getResources().getString(R.string.text_picture));
            cornerView.setCompoundDrawablePadding(TextUtils.isEmpty(mNews.pictureCount) ? 0 : getResources()
                    .getDimensionPixelOffset(R.dimen.feed_template_m9));
            cornerView.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        } else {
            cornerView.setVisibility(GONE);
        }

        if (mNews.images.size() > 0 && imageView != null) {
            imageView.setVisibility(VISIBLE);
            Image image = mNews.images.get(0);
            int width = image.width;
            int height = image.height;
            // The width is fixed from short_content_img_width and only the height follows the
            // source image's shape. With a 300 px width, a landscape image gets 225. A portrait or
            // square image gets 400. A zero or negative product of the dimensions falls back to
            // 225.
            int imageInfoWidth = mContext.getResources().getDimensionPixelSize(
                    R.dimen.short_content_img_width);
            int imageInfoHeight;
            if (width > height) {
                // 横向图片
                imageInfoHeight = imageInfoWidth * 3 / 4;
            } else {
                // 纵向图片
                if (width * height <= 0) {
                    // 异常处理
                    imageInfoHeight = imageInfoWidth * 3 / 4;
                } else {
                    imageInfoHeight = imageInfoWidth * 4 / 3;
                }
            }
            // The cast needs the image's parent to be a RelativeLayout. Without layout params the
            // resize is skipped, but the image is still loaded.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = imageInfoWidth;
                layoutParams.height = imageInfoHeight;
                imageView.setLayoutParams(layoutParams);
            }
            showImage(imageView, mNews.images.get(0));
        } else if (imageView != null) {
            imageView.setVisibility(GONE);
        }

        /**
         * 判断模式
         */
        if (mViewMode == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(imageView, mAlpha);
            cornerView.setBackgroundResource(R.drawable.day_feed_corner_bg);
            cornerView.setTextColor(getResources().getColor(R.color.color_ffffffff));
        } else {
            // Night mode passes a fixed alpha of 102, where day mode uses mAlpha. The badge
            // background and text colour also switch with the theme.
            AppUtils.setImageAlpha(imageView, 102);
            cornerView.setBackgroundResource(R.drawable.night_feed_corner_bg);
            cornerView.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
    }
}
