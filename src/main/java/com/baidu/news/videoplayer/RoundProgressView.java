/*
 * Draws a circular progress ring on top of its children: a full track circle plus an arc that
 * starts at the top and sweeps clockwise in proportion to progress out of 100. Measuring always
 * produces a square, and the arc bounds are rebuilt on every size change. Progress survives save
 * and restore inside a Bundle that also wraps the parent's state.
 */
package com.baidu.news.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.common.ResourceUtil;

public class RoundProgressView extends FrameLayout {
    /**
     * This size is used for a side whenever the parent gives only an upper limit.
     */
    private static final int DEFAULT_SIZE = ResourceUtil.getDimenOffset(R.Dimens.dimens_50dp);
    public static final int DEFAULT_STROKE_WIDTH = ResourceUtil
            .getDimenOffset(R.Dimens.dimens_video_2dp);

    private int progressColor = ResourceUtil.getColor(R.Colors.video_detail_c11);
    private int trackColor = ResourceUtil.getColor(R.Colors.video_detail_c12);

    private int strokeWidth = DEFAULT_STROKE_WIDTH;
    private RectF arcBounds;

    private Paint paint;

    private int progress;

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        setWillNotDraw(false);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // An AT_MOST (wrap content) spec falls back to the default size instead of the parent's
        // limit, while EXACTLY and UNSPECIFIED keep the spec size.
        if (widthMode == View.MeasureSpec.AT_MOST) {
            width = DEFAULT_SIZE;
        }
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == View.MeasureSpec.AT_MOST) {
            height = DEFAULT_SIZE;
        }
        // The smaller side wins. For example, an exact 120 by 80 spec measures as 80 by 80.
        int circleSide = Math.min(width, height);
        setMeasuredDimension(circleSide, circleSide);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds are inset by half the stroke so the stroke stays inside the view, and w is
        // used for both axes because the view is square. For example, width 100 with stroke 4
        // gives bounds from 2 to 98.
        arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2,
                w - strokeWidth / 2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This radius matches the arc bounds, so the track and the arc line up exactly.
        int radius = getWidth() / 2 - strokeWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(trackColor);
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, paint);
        paint.setColor(progressColor);
        paint.setAntiAlias(true);
        // Maps progress to degrees. For example, 25 gives 90 degrees and 101 gives 363.6; Canvas
        // draws any sweep of 360 or more as the full circle.
        float sweepAngle = (float) progress / 100f * 360;
        // -90 degrees puts the start point at the top of the circle.
        canvas.drawArc(arcBounds, -90f, sweepAngle, false, paint);

    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate allows setProgress to be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void reset() {
        progress = 0;
        // Both colors become transparent, and nothing in this class sets them back, so the ring
        // stays invisible from then on.
        trackColor = progressColor = ResourceUtil.getColor(android.R.color.transparent);
        postInvalidate();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_progress", progress);
        bundle.putParcelable("key_super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            this.progress = bundle.getInt("key_progress");
            // The parent's own state is unwrapped from the Bundle before it is handed back,
            // because the parent saved it in that form; state that is not a Bundle goes straight
            // to the parent.
            super.onRestoreInstanceState(bundle.getParcelable("key_super"));
            return;
        }
        super.onRestoreInstanceState(parcelable);
    }

}
