/*
 * Fresco controller listener that adjusts the nav bar's person image once its final image is set.
 * In day mode it clears any color filter; otherwise it multiplies the drawable by a dark gray
 * color so it looks dimmed.
 */
package com.baidu.news.instant.ui.component;

import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.facebook.drawee.controller.BaseControllerListener;

/**
 * 图像显示监听，用于黑夜模式
 *
 */
class NavImageLoadingListener extends BaseControllerListener {
    final HomeNavView navView;

    NavImageLoadingListener(final HomeNavView navView) {
        this.navView = navView;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        Drawable photosDrawable = navView.personImage.getDrawable();
        // No drawable yet means there is nothing to tint.
        if (photosDrawable == null) {
            return;
        }
        // Any mode other than LIGHT, including null, gets the night tint.
        if (navView.viewMode == ThemeMode.LIGHT) {
            photosDrawable.clearColorFilter();
            return;
        }
        photosDrawable.setColorFilter(NewsApplication.getContext().getResources().
                        getColor(R.color.feed_image_color_darker_gray),
                PorterDuff.Mode.MULTIPLY);
    }
}
