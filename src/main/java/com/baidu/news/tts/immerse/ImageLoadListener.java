/*
 * Resizes an image row once its picture arrives by giving the view the adapter's shared image
 * width and a height scaled to the picture's proportions. Intermediate images are only logged, and
 * failures print their stack trace.
 */
package com.baidu.news.tts.immerse;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.baidu.common.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class ImageLoadListener extends com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> {
    final SimpleDraweeView view;
    final ImmerseListAdapter adapter;

    ImageLoadListener(ImmerseListAdapter adapter, SimpleDraweeView imageView) {
        this.adapter = adapter;
        this.view = imageView;
    }

    // Final image set: stretch to the list width and keep the image's aspect ratio
    @Override
    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo,
        Animatable animatable) {

        if (imageInfo == null) {
            return;
        }
        // ow holds the picture's height and oh its width, so the height below is imageWidth ×
        // source height ÷ source width: an 800×400 picture at an image width of 600 gives 600 ×
        // 400 / 800 = 300.
        int ow = imageInfo.getHeight();
        int oh = imageInfo.getWidth();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = adapter.imageWidth;
        lp.height = (int)((float)(adapter.imageWidth * ow) / oh);
        view.setLayoutParams(lp);
    }

    @Override
    public void onIntermediateImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo) {
        LogUtil.logLong("TMS==", "Intermediate image received");
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
    }
}
