/*
 * Single source that asks the Fresco pipeline to fetch and decode the image at url. It delivers
 * the result through a WatermarkBitmapConsumer, which draws text onto the bitmap, saves it and
 * emits the saved file path to the subscriber. Each subscription starts its own pipeline request.
 */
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
        com.facebook.imagepipeline.request.ImageRequest request
                = com.facebook.imagepipeline.request.ImageRequest.fromUri(url);
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> ds
                = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, this);
        // CallerThreadExecutor runs the consumer on whichever thread the pipeline completes on, so
        // the bitmap copy, drawing and saving happen there.
        ds.subscribe(new WatermarkBitmapConsumer(BitmapSource.this, subscribe, ds), com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }
}
