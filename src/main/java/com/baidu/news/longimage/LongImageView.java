/*
 * Wraps a SimpleDraweeView in a ScrollView. The drawee fills the width, and its height follows
 * from an aspect ratio that is set once Fresco delivers the final image, so a tall image scrolls
 * vertically. setImageUri builds a controller whose listener reports success or failure to the
 * finish callback. A ProgressDrawable that draws nothing forwards the pipeline's progress to the
 * indicator. hasImage records whether any image has reached the view, so a later failure is
 * reported with toastOnly set.
 */
package com.baidu.news.longimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.baidu.common.ui.ThemeMode;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Shows a long image at the full width of the view, scrolled vertically. A load reports its end
 * to the ImageFinishCallback and, while a progress indicator is set, its percent to it.
 */
public class LongImageView extends ScrollView {

    private final SimpleDraweeView drawee;
    private ImageFinishCallback finishCallback;
    private ProgressPercentIndicator progressIndicator;
    private boolean hasImage;

    public LongImageView(Context context) {
        this(context, null);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawee = new SimpleDraweeView(context);
        // FIT_XY stretches the image over the drawee; the image keeps its proportions because the
        // aspect ratio is set to the image's own.
        drawee.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        drawee.getHierarchy().setProgressBarImage(new ProgressDrawable());
        addView(drawee, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A square placeholder until the first final image sets the real ratio.
        drawee.setAspectRatio(1);
    }

    public boolean isCached(Uri uri) {
        // The memory cache is checked first; the disk check is synchronous and blocks the calling
        // thread.
        return Fresco.getImagePipeline().isInBitmapMemoryCache(uri)
                || Fresco.getImagePipeline().isInDiskCacheSync(uri);
    }

    /** original: the uri is the original image, not its thumbnail. */
    public void setImageUri(Uri uri, final boolean original) {
        drawee.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(drawee.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        // The height check avoids dividing by zero. For example, a 1080 by 4320
                        // image gives a ratio of 0.25, so the drawee is four times as tall as it
                        // is wide.
                        if (info != null && info.getHeight() > 0) {
                            drawee.setAspectRatio((float) info.getWidth() / info.getHeight());
                        }
                        // Never cleared, so after any success every later failure reports
                        // toastOnly as true.
                        hasImage = true;
                        if (finishCallback != null) {
                            finishCallback.onLoadFinished(original);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Only a failed original load puts the indicator back to its offer; a
                        // failed thumbnail leaves it as it is.
                        if (original && progressIndicator != null) {
                            progressIndicator.reset();
                        }
                        if (finishCallback != null) {
                            finishCallback.onLoadFailed(hasImage, throwable);
                        }
                    }
                })
                .build());
    }

    public void setImageFinishCallback(ImageFinishCallback callback) {
        finishCallback = callback;
    }

    public void setProgressIndicator(ProgressPercentIndicator indicator) {
        progressIndicator = indicator;
    }

    public void setupViewMode(ThemeMode mode) {
        if (progressIndicator != null) {
            progressIndicator.setNightMode(mode != ThemeMode.LIGHT);
        }
    }

    /** Draws nothing; passes the pipeline's progress (level 0 to 10000) to the indicator. */
    private class ProgressDrawable extends Drawable {
        @Override
        protected boolean onLevelChange(int level) {
            if (progressIndicator != null) {
                // Integer division turns levels 0 to 10000 into 0 to 100. 5000 gives 50 and 9999
                // gives 99, so only 10000 reaches 100, which hides the indicator.
                progressIndicator.setProgress(level / 100);
            }
            // Returning false asks for no redraw, since this drawable draws nothing.
            return false;
        }

        @Override
        public void draw(Canvas canvas) {
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
    }
}
