/*
 * Extends the dynamic text card with a row of three images. The images are sized once at inflation
 * and filled on each bind, after the parent has bound the type, title, time, author and theme
 * colours.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.fresco.view.BorderDraweeView;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.util.AppUtils;

public class TwoSessionDynamicTrippleImage extends TwoSessionDynamicText {

    private BorderDraweeView firstImage;
    private BorderDraweeView secondImage;
    private BorderDraweeView thirdImage;
    /**
     * Both stay 0 until onInflatView computes them from TemplateSizes, and setImageParams reads
     * them only after that.
     */
    private int imageHeight = 0;
    private int imageWidth = 0;

    public TwoSessionDynamicTrippleImage(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.two_sessions_dynamic_tripple_image;

    }

    @Override
    public void onInflatView() {
        // Runs the parent lookup first, so the text, author and theme views that the parent binds
        // are also found in this layout.
        super.onInflatView();
        firstImage = (BorderDraweeView) ViewUtils.findView(this, R.id.two_sessions_dynamic_tripple_img_1);
        secondImage = (BorderDraweeView) ViewUtils.findView(this, R.id.two_sessions_dynamic_tripple_img_2);
        thirdImage = (BorderDraweeView) ViewUtils.findView(this, R.id.two_sessions_dynamic_tripple_img_3);

        imageWidth = TemplateSizes.getDefaultWidth();
        // Height is derived from the width by TemplateSizes, and all three images get the same
        // size.
        imageHeight = TemplateSizes.getDefaultHeight(imageWidth);
        setImageParams(firstImage);
        setImageParams(secondImage);
        setImageParams(thirdImage);
    }

    private void setImageParams(BorderDraweeView img) {
        // Modifies the params the view already has from its layout, so the view must have been
        // inflated inside a parent that gave it params.
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        img.setLayoutParams(params);
    }

    @Override
    public void onSetUpView(ThemeMode mode) {
        super.onSetUpView(mode);

        Image image1 = null;
        Image image2 = null;
        Image image3 = null;
        // With fewer than three images, all three slots are passed null rather than a partial row.
        // With four or more, only the first three are used.
        if (mNews != null && mNews.images != null && mNews.images.size() >= 3) {
            image1 = mNews.images.get(0);
            image2 = mNews.images.get(1);
            image3 = mNews.images.get(2);
        }
        showImage(firstImage, image1, mode, false);
        showImage(secondImage, image2, mode, false);
        showImage(thirdImage, image3, mode, false);
        // Image alpha follows the theme: mAlpha in day mode, mAlphaNight in any other mode.
        if (mode == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(firstImage, mAlpha);
            AppUtils.setImageAlpha(secondImage, mAlpha);
            AppUtils.setImageAlpha(thirdImage, mAlpha);
        } else {
            AppUtils.setImageAlpha(firstImage, mAlphaNight);
            AppUtils.setImageAlpha(secondImage, mAlphaNight);
            AppUtils.setImageAlpha(thirdImage, mAlphaNight);
        }
    }

}
