/*
 * Listens for the share card's image to finish loading, takes its bitmap and starts building a
 * palette from it in the background. PaletteListener then colors the card background, reaching the
 * activity through this listener's activity field.
 */
package com.baidu.news.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.support.v7.graphics.Palette;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.CloseableBitmap;

class ShareCardImageListener extends BaseControllerListener {

    final ShareCardActivity activity;

    ShareCardImageListener(ShareCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFinalImageSet(String id, Object obj, Animatable animate) {
        // Only results of type CloseableBitmap are handled; any other object is ignored.
        if (!(obj instanceof CloseableBitmap)) {
            return;
        }
        CloseableBitmap imageResult = (CloseableBitmap) obj;
        Bitmap bitmap = imageResult.getUnderlyingBitmap();
        // A result without an underlying bitmap starts no palette, so the card background is left
        // as it is.
        if (bitmap != null) {
            Palette.from(bitmap).generate(new PaletteListener(this));
        }
    }
}
