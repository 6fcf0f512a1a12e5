/*
 * Turns an image URL into an Rx Single that emits the local path of a cached copy. Each
 * subscription starts a Fresco decoded-image fetch and hands the result to an
 * ImageBitmapSubscriber, which saves the bitmap and signals the subscriber.
 */
package com.baidu.news.ui;

import rx.Single;

import com.facebook.imagepipeline.image.CloseableImage;

class ImageCacheOnSubscribe implements Single.OnSubscribe<String> {
    final ImagePreviewActivity activity;
    final String url;

    ImageCacheOnSubscribe(ImagePreviewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void call(rx.SingleSubscriber<? super String> subscriber) {
        com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequest.fromUri(url);
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource =
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result rather
        // than on a separate executor.
        dataSource.subscribe(new ImageBitmapSubscriber(this, subscriber, dataSource), com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }
}
