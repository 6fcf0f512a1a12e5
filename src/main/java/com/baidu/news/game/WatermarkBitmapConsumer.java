/*
 * Fresco bitmap subscriber that copies the decoded bitmap into a mutable ARGB_8888 bitmap and
 * draws the watermark text centered on it when text is set. It then saves the result through
 * PictureStore and emits the saved path to the Single subscriber. The file name is a Base64 SHA-1
 * hash of the URL, with the text appended when drawn, so the same URL and text always map to one
 * name. Every failure path ends in onError.
 */
package com.baidu.news.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import rx.SingleSubscriber;

import com.baidu.news.general.PictureStore;

class WatermarkBitmapConsumer extends com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber {

    final BitmapSource source;
    final SingleSubscriber subscribe;
    final com.facebook.datasource.DataSource ds;

    WatermarkBitmapConsumer(BitmapSource source, SingleSubscriber subscribe, com.facebook.datasource.DataSource ds) {
        super();
        this.source = source;
        this.subscribe = subscribe;
        this.ds = ds;
    }

    @Override
    protected void onNewResultImpl(Bitmap bm) {
        try {
            if (bm != null) {
                // The mutable copy is what the Canvas draws on and what gets saved; the decoded
                // bitmap itself is left unchanged.
                Bitmap updateBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                String name = com.facebook.common.util.SecureHashUtil.makeSHA1HashBase64(source.url.getBytes("UTF-8"));
                if (!TextUtils.isEmpty(source.text)) {
                    Canvas canvas = new Canvas(updateBitmap);
                    Paint paint = new Paint();  // 新建paint
                    paint.setColor(Color.parseColor(""));
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(60);
                    paint.setStrokeWidth(10f);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    Rect bounds = new Rect();
                    paint.getTextBounds(source.text, 0, source.text.length(), bounds);
                    // The x coordinate is the center because of Align.CENTER, and the y coordinate
                    // is a baseline, so adding half the text height centers the text vertically.
                    // For example, a 600-pixel-high bitmap with 40-pixel-high text gets a baseline
                    // at 320.
                    canvas.drawText(source.text, updateBitmap.getWidth() / 2,
                            updateBitmap.getHeight() / 2 + bounds.height() / 2, paint);
                    // Appending the text keeps watermarked and plain copies of the same URL under
                    // separate names.
                    name += source.text;
                }
                String path = PictureStore.getInstance().saveBitmap(updateBitmap, name);
                // The copy is recycled once saveBitmap returns, so nothing after this line may use
                // it.
                updateBitmap.recycle();
                // An empty path from the store is turned into an error rather than a success with
                // no file.
                if (!TextUtils.isEmpty(path)) {
                    subscribe.onSuccess(path);
                } else {
                    subscribe.onError(new Throwable("cache image error !"));
                }
            } else {
                subscribe.onError(new Throwable("download image error !"));
            }
            // Closing the data source releases the pipeline's result once it has been handled.
            ds.close();
        } catch (Exception e) {
            subscribe.onError(e);
        }
    }

    @Override
    protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>
                                 dataSource) {
        Throwable error = new Throwable("fresco download bitmap failed !");
        if (dataSource != null) {
            // When the data source is available, its own failure cause replaces the generic error.
            error = dataSource.getFailureCause();
            dataSource.close();
        }
        subscribe.onError(error);
    }
}
