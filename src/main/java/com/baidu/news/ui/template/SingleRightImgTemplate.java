/*
 * Renders a feed item with a title and one image on the right, plus a corner label for video or
 * image items or any corner text. The constructor turns off child clipping; onInflatView inflates
 * the layout and calls initView, which caches the views and sizes the image from TemplateSizes.
 * onSetUpView runs the base setup, fills the label, title and image, applies theme alpha and
 * colors, then runs checkAds and checkVideo on the item.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ui.widget.EllipsizingTextView;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 右侧一张图片, 无摘要
 */
public class SingleRightImgTemplate extends TemplateOperateBarBaseView {

    private static final String TAG = SingleRightImgTemplate.class.getSimpleName();

    /**
     * 图片View
     */
    private SimpleDraweeView imageView;

    /**
     * 视频时长
     */
    private TextView durationView;

    /**
     * 主标题展示区域
     */
    private EllipsizingTextView titleView;

    /**
     * 主序图片的宽度
     */
    private int imageWidth;
    /**
     * 主序图片的高度
     */
    private int imageHeight;

    public SingleRightImgTemplate(Context context) {
        super(context);
        // Children may draw outside this view's bounds.
        setClipChildren(false);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.single_right_img_template, this);
        initView();
    }

    /**
     * 初始化View控件
     */
    protected void initView() {
        // Runs right after inflation, so these ids must exist in the inflated layout; subclasses
        // may override this method.
        imageView = (SimpleDraweeView) findViewById(R.id.single_img);
        durationView = (TextView) findViewById(R.id.single_img_video_duration);
        titleView = (EllipsizingTextView) findViewById(R.id.single_title);

        imageWidth = TemplateSizes.getRightImageWidth();
        // The height is derived from the right-image width.
        imageHeight = TemplateSizes.getRightImageHeight(imageWidth);

        if (imageView != null) {
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if (lp != null) {
                lp.width = imageWidth;
                lp.height = imageHeight;
                imageView.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        int imgRes = 0;

        // The label shows when the info type is "video" or "image", or when the corner text is
        // non-empty.
        if ((!TextUtils.isEmpty(mNews.infoType) &&
                (mNews.infoType.equals("video")
                        || (mNews.infoType.equals("image"))))
                || !TextUtils.isEmpty(mNews.cornerText)) {
            durationView.setVisibility(View.VISIBLE);

            // 根据类型设置角标图标
            if (!TextUtils.isEmpty(mNews.infoType)) {
                if (mNews.infoType.equals("video")) {
                    if (mViewMode == ThemeMode.LIGHT) {
                        imgRes = R.drawable.day_feed_corner_type_video;
                    } else {
                        imgRes = R.drawable.night_feed_corner_type_video;
                    }
                } else if (mNews.infoType.equals("image")) {
                    if (mViewMode == ThemeMode.LIGHT) {
                        imgRes = R.drawable.day_feed_corner_type_image;
                    } else {
                        imgRes = R.drawable.night_feed_corner_type_image;
                    }
                }
            }

            durationView.setText(mNews.cornerText);
            // Icon-to-text padding applies only when there is corner text; a video with empty
            // corner text shows just the icon with zero padding.
            durationView.setCompoundDrawablePadding(!TextUtils.isEmpty(mNews.cornerText) ?
                    getResources().getDimensionPixelOffset(R.dimen.feed_template_m9) : 0);
        } else {
            durationView.setVisibility(View.GONE);
        }
        // Called on both branches, so a zero imgRes removes any left icon.
        durationView.setCompoundDrawablesWithIntrinsicBounds(imgRes, 0, 0, 0);

        setTitleAttribute(titleView);
        titleView.setText(mNews.title);

        // Index 0 is read directly, so the item must carry at least one image.
        showImage(imageView, mNews.images.get(0), true);

        if (mViewMode == ThemeMode.LIGHT) {
            if (null != imageView) {
                AppUtils.setImageAlpha(imageView, mAlpha);
            }

            durationView.setBackgroundResource(R.drawable.day_feed_corner_bg);
            durationView.setTextColor(getResources().getColor(R.color.color_ffffffff));
        } else {
            if (null != imageView) {
                AppUtils.setImageAlpha(imageView, mAlphaNight);
            }

            durationView.setBackgroundResource(R.drawable.night_feed_corner_bg);
            durationView.setTextColor(getResources().getColor(R.color.color_ff666666));
        }

        // Both checks run last, after all views are filled.
        checkAds(mNews);
        checkVideo(mNews);
    }

}
