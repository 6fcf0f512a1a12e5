/*
 * Image load listener that overrides only the final-image event, reapplying the day or night tint
 * through GameManager once the banner's drawable exists.
 */
package com.baidu.news.game;

import android.graphics.drawable.Animatable;

import com.baidu.news.util.NoOpImageListener;
import com.facebook.drawee.view.SimpleDraweeView;

class ImageLoadListener extends NoOpImageListener {

    final GameManager manager;
    final SimpleDraweeView view;

    ImageLoadListener(GameManager manager, SimpleDraweeView view) {
        super();
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        manager.applyThemeFilter(view);
    }
}
