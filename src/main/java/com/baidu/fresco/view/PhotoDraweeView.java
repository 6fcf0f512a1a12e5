package com.baidu.fresco.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.baidu.fresco.ScaleDragGestureDetector;
import com.baidu.fresco.gesture.OnGestureListener;
import com.baidu.fresco.listener.OnLayoutCloseListener;
import com.baidu.fresco.listener.OnViewTapListener;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee that can be zoomed with two fingers or a double tap and panned while zoomed. At its
 * minimum scale a vertical drag slides the view, and the end of the slide is reported to the
 * OnLayoutCloseListener.
 */
public class PhotoDraweeView extends SimpleDraweeView implements OnGestureListener {

    /** A slide over this part of the view's height asks the listener to close. */
    private static final float CLOSE_FRACTION = 0.2f;

    private final Matrix drawMatrix = new Matrix();
    private final ScaleDragGestureDetector scaleDragDetector;
    private final GestureDetector tapDetector;

    private float minimumScale = 1f;
    private float maximumScale = 3f;
    private int imageWidth;
    private int imageHeight;

    private OnViewTapListener viewTapListener;
    private OnPhotoTapListener photoTapListener;
    private OnLayoutCloseListener layoutCloseListener;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDragDetector = new ScaleDragGestureDetector(context, this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() < (minimumScale + maximumScale) / 2 ? (minimumScale + maximumScale) / 2
                        : minimumScale;
                onScale(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public float getScale() {
        float[] values = new float[9];
        drawMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the scale about the middle of the view, kept within the minimum and the maximum.
     */
    public void setScale(float scale) {
        onScale(scale / getScale(), getWidth() / 2f, getHeight() / 2f);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnLayoutCloseListener(OnLayoutCloseListener listener) {
        layoutCloseListener = listener;
    }

    /**
     * Takes the size of the photo that was loaded and shows it whole again.
     */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        drawMatrix.reset();
        setTranslationY(0);
        invalidate();
    }

    /**
     * The area the photo covers on screen: the photo fitted into the view, then zoomed.
     */
    public RectF getDisplayRect() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (imageWidth > 0 && imageHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            float fit = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        drawMatrix.mapRect(rect);
        return rect;
    }

    void onTap(float x, float y) {
        if (photoTapListener != null) {
            RectF rect = getDisplayRect();
            if (rect.contains(x, y)) {
                photoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            }
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        scaleDragDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getTranslationY() != 0) {
            float slide = getTranslationY();
            boolean close = Math.abs(slide) > getHeight() * CLOSE_FRACTION;
            if (layoutCloseListener != null) {
                layoutCloseListener.onLayoutClose(this, close, slide < 0);
            } else {
                setTranslationY(0);
            }
        }
        return true;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The factor is cut so that the scale stays within the minimum and the maximum.
        float target = Math.max(minimumScale, Math.min(maximumScale, scale * scaleFactor));
        float factor = target / scale;
        drawMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        invalidate();
    }

    @Override
    public void onScaleEnd() {
        keepInBounds();
        invalidate();
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (scaleDragDetector.isScaling()) {
            return;
        }
        if (getScale() > minimumScale) {
            drawMatrix.postTranslate(dx, dy);
            keepInBounds();
            invalidate();
            // While zoomed the drag belongs to the photo, not to a pager around it.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        } else if (Math.abs(dy) > Math.abs(dx) || getTranslationY() != 0) {
            setTranslationY(getTranslationY() + dy);
            if (layoutCloseListener != null && getHeight() > 0) {
                // The views around the photo fade as it slides away: gone at a slide of its height.
                float alpha = Math.max(0f, 1f - Math.abs(getTranslationY()) / getHeight());
                layoutCloseListener.onLayoutScrolling(alpha, alpha);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        if (getScale() > minimumScale) {
            // A tenth of a second at the fling's speed, against the drag direction the detector
            // reports.
            drawMatrix.postTranslate(-velocityX / 10, -velocityY / 10);
            keepInBounds();
            invalidate();
        }
    }

    /**
     * Keeps a zoomed photo covering the view: no gap is left at an edge the photo could fill.
     */
    private void keepInBounds() {
        RectF rect = getDisplayRect();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        drawMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(drawMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
