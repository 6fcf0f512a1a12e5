package com.baidu.news.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A news picture has loaded: it is kept in the image loader's memory cache under its address,
 * where the service looks it up, and the widget is drawn again to show it instead of the default.
 */
final class WidgetImageLoadListener extends SimpleImageLoadingListener {

    final NewsWidget42Service widgetService;

    WidgetImageLoadListener(NewsWidget42Service service) {
        widgetService = service;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        ImageLoader.getInstance().getMemoryCache().put(imageUri, loadedImage);
        widgetService.handler.sendEmptyMessage(1);
    }
}
