/*
 * A Fresco controller listener for the full-size image that loadImage displays. On success or
 * failure it writes the result to the image view's after_load_url tag, but only when the
 * before_load_url tag equals the image view itself. Otherwise it returns without logging. When the
 * image view is null, it only logs.
 */
package com.baidu.news.ui.widget;

import android.graphics.drawable.Animatable;

import com.baidu.common.LogUtil;
import com.baidu.news.R;

class ImageLoadListener extends com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> {
    final ImmerseImageLayout view;

    ImageLoadListener(ImmerseImageLayout v) {
        view = v;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        if (view.image != null) {
            if (view.image.getTag(R.id.before_load_url) != null
                    && view.image.getTag(R.id.before_load_url).equals(view.image)) {
                view.image.setTag(R.id.after_load_url, null);
            } else {
                return;
            }
        }
        LogUtil.logLong("ImmerseImageLayout", "onFailure ");
    }

    @Override
    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        if (view.image != null) {
            if (view.image.getTag(R.id.before_load_url) != null
                    && view.image.getTag(R.id.before_load_url).equals(view.image)) {
                // Success stores the image view in the after-load tag, and failure stores null, so
                // the tag shows the last outcome that passed the check.
                view.image.setTag(R.id.after_load_url, view.image);
            } else {
                return;
            }
        }
        LogUtil.logLong("ImmerseImageLayout", "onFinalImageSet ");
    }
}
