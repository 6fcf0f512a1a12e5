package com.baidu.news.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.news.general.PictureStore;
import com.facebook.imagepipeline.e.c;

class ImageBitmapSubscriber extends c {
    final ImageCacheOnSubscribe parent;
    final rx.SingleSubscriber subscriber;
    final com.facebook.c.e dataSource;
    ImageBitmapSubscriber(ImageCacheOnSubscribe parent, rx.SingleSubscriber subscriber, com.facebook.c.e dataSource) {
        this.parent = parent;
        this.subscriber = subscriber;
        this.dataSource = dataSource;
    }

    @Override
    protected void a(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                Bitmap bmp2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                String fileKey = com.facebook.common.l.c.a(parent.url.getBytes("UTF-8"));
                String imagePath = PictureStore
                        .getInstance().saveBitmap(bmp2, fileKey);
                bmp2.recycle();
                if (!TextUtils.isEmpty(imagePath)) {
                    subscriber.onSuccess(imagePath);
                } else {
                    subscriber.onError(new Throwable("cache image error !"));
                }
            } else {
                subscriber.onError(new Throwable("download image error !"));
            }
            dataSource.h();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    @Override
    protected void a(com.facebook.c.e<com.facebook.common.h.a_2<com.facebook.imagepipeline.g.c>> dataSource) {
        Throwable throwable;
        if (dataSource != null) {
            throwable = dataSource.f();
            dataSource.h();
        } else {
            throwable = new Throwable("fresco download bitmap failed !");
        }
        subscriber.onError(throwable);
    }
}
