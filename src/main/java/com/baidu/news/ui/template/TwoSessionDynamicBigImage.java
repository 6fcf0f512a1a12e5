/*
 * Adds a big image to the text dynamic item: it swaps in its own layout, looks up and sizes the
 * image after the parent's inflation, and loads the first image after the parent's setup, then
 * applies theme alpha.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.common.ui.ThemeMode;
import com.baidu.fresco.view.BorderDraweeView;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.util.AppUtils;

/**
 * 动态，大图+文字
 */
public class TwoSessionDynamicBigImage extends TwoSessionDynamicText {

    /**
     * 大图
     */
    private BorderDraweeView imageView;

    private int imageWidth = 0;
    private int imageHeight = 0;

    public TwoSessionDynamicBigImage(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.two_sessions_dynamic_big_image;
    }

    @Override
    public void onInflatView() {
        // The parent runs first so its views are found in this class's layout before the image is
        // added.
        super.onInflatView();
        imageView = (BorderDraweeView) findViewById(R.id.two_sessions_dynamic_big_image);

        imageWidth = TemplateSizes.getBigImageWidth();
        // The height is derived from the big-image width and applied at once.
        imageHeight = TemplateSizes.getBigImageHeight(imageWidth);
        setImageParams(imageView);
    }

    private void setImageParams(BorderDraweeView view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = imageHeight;
        lp.width = imageWidth;
        view.setLayoutParams(lp);
    }

    @Override
    public void onSetUpView(ThemeMode mode) {
        super.onSetUpView(mode);
        // The image stays null when there are no images, and showImage is still called with it.
        Image image = null;
        if (mNews != null && mNews.images != null && mNews.images.size() >= 1) {
            image = mNews.images.get(0);
        }
        showImage(imageView, image, mode, false);

        if (mode == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(imageView, mAlpha);
        } else {
            AppUtils.setImageAlpha(imageView, mAlphaNight);
        }
    }
}
