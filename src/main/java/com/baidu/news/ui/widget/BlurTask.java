/*
 * Does the work that applyBlur queues for one bind. It first asks for a palette when the layout
 * has a palette listener, then blurs the bitmap with sampling 2 and radius 10. A non-null result
 * goes to ApplyBlurRunnable through view.post, so the views are changed on the UI thread.
 */
package com.baidu.news.ui.widget;

import android.graphics.Bitmap;

import com.baidu.common.BlurProcessor;

class BlurTask implements Runnable {
    final ImmerseImageLayout view;
    final Bitmap bitmap;

    BlurTask(ImmerseImageLayout v, Bitmap bm) {
        view = v;
        bitmap = bm;
    }

    @Override
    public void run() {
        try {
            if (null != bitmap && null != view.paletteListener) {
                android.support.v7.graphics.Palette.from(bitmap).generate(new PaletteCallback(this));
            }
            BlurProcessor processor = BlurProcessor
                    .with(view.getContext())
                    .mode(BlurProcessor.BlurType.RS_BLUR)
                    .source(bitmap).sampling(2).radius(10);
            Bitmap blurBitmap = processor.blur();
            if (null != blurBitmap) {
                view.post(new ApplyBlurRunnable(this, blurBitmap));
            }
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        }

    }
}
