package com.baidu.news.game;

import rx.Single;
import rx.SingleSubscriber;

class BitmapSource implements Single.OnSubscribe<String> {

    final GameManager manager;
    final String url;

    final String text;

    BitmapSource(GameManager manager, String url, String text) {
        this.manager = manager;
        this.url = url;
        this.text = text;
    }

    @Override
    public void call(SingleSubscriber<? super String> subscribe) {
        com.facebook.imagepipeline.k.a_2 request
                = com.facebook.imagepipeline.k.a_2.a(url);
        com.facebook.c.e<com.facebook.common.h.a_2<com.facebook.imagepipeline.g.c>> ds
                = com.facebook.drawee.a.a.c.c().a(request, this);
        ds.a(new WatermarkBitmapConsumer(BitmapSource.this, subscribe, ds), com.facebook.common.b.a_2.a());
    }
}
