/*
 * Once the final image is set on a thumbnail, tints the thumbnail's current drawable with the
 * given color in MULTIPLY mode, so the picture is colored or darkened in place.
 */
package com.baidu.news.ui.template;

import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.baidu.news.util.NoOpImageListener;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * image download event handler
 */
class TintImageListener extends NoOpImageListener {

    final BaseFeedItemView target;
    final SimpleDraweeView thumb;
    final int tintColor;

    TintImageListener(BaseFeedItemView target, SimpleDraweeView thumb, int tintColor) {
        this.target = target;
        this.thumb = thumb;
        this.tintColor = tintColor;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        Drawable drawable = thumb.getDrawable();
        if (drawable == null) {
            return;
        }
        // MULTIPLY scales each color channel by the tint. A white tint leaves the image unchanged,
        // and a mid-gray tint roughly halves its brightness.
        drawable.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
    }
}
