/*
 * Receives the decoded bitmap from a Fresco fetch, writes it to local storage through PictureStore
 * and reports the saved file path, or an error, to the waiting Rx single subscriber. The parent
 * supplies the URL that becomes the file key.
 */
package com.baidu.news.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.news.general.PictureStore;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

class ImageBitmapSubscriber extends BaseBitmapDataSubscriber {
    final ImageCacheOnSubscribe parent;
    final rx.SingleSubscriber subscriber;
    final com.facebook.datasource.DataSource dataSource;
    ImageBitmapSubscriber(ImageCacheOnSubscribe parent, rx.SingleSubscriber subscriber, com.facebook.datasource.DataSource dataSource) {
        this.parent = parent;
        this.subscriber = subscriber;
        this.dataSource = dataSource;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                // The pipeline's bitmap belongs to the data source, so a mutable ARGB_8888 copy is
                // saved instead and recycled straight after.
                Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Hashing the URL's UTF-8 bytes with SHA-1 and encoding them as Base64 gives the
                // same file name for the same URL.
                String fileKey = com.facebook.common.util.SecureHashUtil.makeSHA1HashBase64(parent.url.getBytes("UTF-8"));
                String imagePath = PictureStore
                        .getInstance().saveBitmap(bitmapCopy, fileKey);
                bitmapCopy.recycle();
                // An empty or null path from saveBitmap counts as a failed save.
                if (!TextUtils.isEmpty(imagePath)) {
                    subscriber.onSuccess(imagePath);
                } else {
                    subscriber.onError(new Throwable("cache image error !"));
                }
            } else {
                subscriber.onError(new Throwable("download image error !"));
            }
            dataSource.close();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    @Override
    protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
        Throwable throwable;
        // Uses the pipeline's own failure cause and closes the source when one is present;
        // otherwise a generic error is sent.
        if (dataSource != null) {
            throwable = dataSource.getFailureCause();
            dataSource.close();
        } else {
            throwable = new Throwable("fresco download bitmap failed !");
        }
        subscriber.onError(throwable);
    }
}
