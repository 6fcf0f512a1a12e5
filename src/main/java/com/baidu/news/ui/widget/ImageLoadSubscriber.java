/*
 * Gets the decoded bitmap that bind requests from the Fresco pipeline and, once the request is
 * finished, starts the layout's display and blur work. A failure only closes the data source.
 */
package com.baidu.news.ui.widget;

import android.graphics.Bitmap;

import com.baidu.common.LogUtil;

class ImageLoadSubscriber extends com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber {
    final ImmerseImageLayout view;
    final com.facebook.datasource.DataSource dataSource;

    ImageLoadSubscriber(ImmerseImageLayout v, com.facebook.datasource.DataSource ds) {
        view = v;
        dataSource = ds;
    }

    @Override
    public void onNewResultImpl(Bitmap bitmap) {
        // Nothing happens unless dataSource.isFinished() holds and a bitmap arrived. Then both the display
        // load and the blur start from it.
        if (dataSource.isFinished()) {
            if (null != bitmap) {
                LogUtil.logLong("Bitmap", "has come");
                view.loadImage();
                // The blur gets the result of Bitmap.createBitmap instead of the delivered bitmap,
                // and the source is closed only after both loads have started.
                view.applyBlur(Bitmap.createBitmap(bitmap));
                dataSource.close();
            }
        }
    }

    @Override
    public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
        // This parameter shadows the field, and it is the one that gets closed.
        if (null != dataSource) {
            dataSource.close();
        }
    }
}
