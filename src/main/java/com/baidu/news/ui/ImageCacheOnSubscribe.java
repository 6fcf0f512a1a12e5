package com.baidu.news.ui;

import b.f_2;

import com.facebook.imagepipeline.image.CloseableImage;

class ImageCacheOnSubscribe implements f_2.a_2<String> {
    final ImagePreviewActivity activity;
    final String url;

    ImageCacheOnSubscribe(ImagePreviewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void a(b.n<? super String> subscriber) {
        com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequest.fromUri(url);
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource =
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        dataSource.subscribe(new ImageBitmapSubscriber(this, subscriber, dataSource), com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }
}
