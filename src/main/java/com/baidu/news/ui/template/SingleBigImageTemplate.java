/*
 * Big single-image feed item: it inflates its own layout, then on each refresh shows an optional
 * corner label, sizes the image to the full content width at a fixed aspect ratio, loads the first
 * image, and styles the title and corner for day or night.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SingleBigImageTemplate extends FeedOperateBar {
    private static final String TAG9 = "s";
    /**
     * These fields have no initializers on purpose: findViews sets them during the base
     * constructor, and an initializer would reset them afterwards.
     */
    private SimpleDraweeView imageView;
    private TextView titleView;
    private TextView cornerView;

    public SingleBigImageTemplate(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.single_big_img_template, this);
        findViews();
    }

    protected void findViews() {
        imageView = (SimpleDraweeView) findViewById(R.id.single_big_img);
        titleView = (TextView) findViewById(R.id.single_big_title);
        cornerView = (TextView) findViewById(R.id.single_big_corner);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        int drawable = 0;
        // The corner is shown for an "image" corner type or for any non-empty corner text. For
        // example, cornerType "video" with empty text hides it.
        if ((!TextUtils.isEmpty(news.cornerType) && news.cornerType.equals("image")) || !TextUtils.isEmpty(news.cornerContent)) {
            cornerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(news.cornerType) && news.cornerType.equals("image")) {
                drawable = theme == ThemeMode.LIGHT ? R.drawable.day_feed_corner_type_image : R.drawable
                        .night_feed_corner_type_image;
            }
            cornerView.setText(news.cornerContent);
            // The padding between icon and text is zero when there is no text, so a lone icon is
            // not offset.
            cornerView.setCompoundDrawablePadding(
                    TextUtils.isEmpty(news.cornerContent) ? 0 : getResources().getDimensionPixelOffset(R.dimen.feed_template_m9));
        } else {
            cornerView.setVisibility(View.GONE);
        }
        cornerView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Width is the shorter screen side minus the horizontal margin on both sides. For example,
        // 1080 − 2×30 = 1020.
        int imageWidth = AppUtils.getMinScreenSize(NewsApplication.getContext())
                - NewsApplication.getContext().getResources().getDimensionPixelSize(R.dimen.item_margin_horizontal)
                * 2;
        int imageHeight = NewsApplication.getContext().getResources().getInteger(R.integer.feed_list_big_image_height);
        int imageWidthRatio = NewsApplication.getContext().getResources().getInteger(R.integer.feed_list_big_image_width);
        params.width = imageWidth;
        // Height keeps the configured ratio and is rounded. For example, width 1020 with width
        // integer 16 and height integer 9 gives 1020/16×9 = 573.75, which becomes 574.
        params.height = Math.round((float) imageWidth / imageWidthRatio * imageHeight);
        imageView.setLayoutParams(params);
        // With no images, an empty Image is passed so the null check in loadImage does not return
        // early and the loader is still called.
        Image image = news == null || news.images == null || news.images.isEmpty() ? new Image() : news.images.get(0);
        loadImage(imageView, image);
        setTitleAttribute(titleView);
        if (theme == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(imageView, lightAlpha);
            cornerView.setBackgroundResource(R.drawable.day_feed_corner_bg);
            cornerView.setTextColor(getResources().getColor(R.color.color_ffffffff));
        } else {
            // Night mode dims the big image to alpha 102 (40%) instead of the shared nightAlpha.
            AppUtils.setImageAlpha(imageView, 102);
            cornerView.setBackgroundResource(R.drawable.night_feed_corner_bg);
            cornerView.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
        // The title is hidden entirely when the news has no title text.
        titleView.setVisibility(TextUtils.isEmpty(news.title) ? View.GONE : View.VISIBLE);
    }
}
