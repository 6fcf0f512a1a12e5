/*
 * Overrides NoOpImageListener's final-image callback with an empty body, so a completed image load
 * on a feed item triggers no extra work here.
 */
package com.baidu.news.ui.template;

import android.graphics.drawable.Animatable;

import com.baidu.news.util.NoOpImageListener;

/**
 * image download event handler
 */
class ImageLoadListener extends NoOpImageListener {

    final BaseFeedItemView target;

    ImageLoadListener(BaseFeedItemView target) {
        this.target = target;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo,
            Animatable animatable) {
    }
}
