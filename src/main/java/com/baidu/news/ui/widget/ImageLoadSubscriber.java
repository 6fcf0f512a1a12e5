package com.baidu.news.ui.widget;

import android.graphics.Bitmap;

import com.baidu.common.LogUtil;

/**
 * Links the bitmap fetched in bind to the on-screen load and the blur.
 */
class ImageLoadSubscriber extends com.facebook.imagepipeline.e.c {
    final ImmerseImageLayout view;
    final com.facebook.c.e dataSource;

    ImageLoadSubscriber(ImmerseImageLayout v, com.facebook.c.e ds) {
        view = v;
        dataSource = ds;
    }

    @Override
    public void a(Bitmap bitmap) {
        // Nothing happens unless dataSource.b() holds and a bitmap arrived. Then both the display
        // load and the blur start from it.
        if (dataSource.b()) {
            if (null != bitmap) {
                LogUtil.logLong("Bitmap", "has come");
                view.loadImage();
                view.applyBlur(Bitmap.createBitmap(bitmap));
                dataSource.h();
            }
        }
    }

    @Override
    public void a(com.facebook.c.e dataSource) {
        if (null != dataSource) {
            dataSource.h();
        }
    }
}
