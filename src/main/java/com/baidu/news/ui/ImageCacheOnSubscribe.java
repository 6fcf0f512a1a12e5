package com.baidu.news.ui;

import rx.Single;

import com.facebook.imagepipeline.g.c;

class ImageCacheOnSubscribe implements Single.OnSubscribe<String> {
    final ImagePreviewActivity activity;
    final String url;

    ImageCacheOnSubscribe(ImagePreviewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void call(rx.SingleSubscriber<? super String> subscriber) {
        com.facebook.imagepipeline.k.a_2 imageRequest = com.facebook.imagepipeline.k.a_2.a(url);
        com.facebook.c.e<com.facebook.common.h.a_2<c>> dataSource =
                com.facebook.drawee.a.a.c.c().a(imageRequest, this);
        dataSource.a(new ImageBitmapSubscriber(this, subscriber, dataSource), com.facebook.common.b.a_2.a());
    }
}
