/*
 * A View that draws a horizontal line with count evenly spaced stops, an optional label above each
 * stop and a round thumb. Touch down and move place the thumb at the finger's x, clamped to the
 * line. Up or cancel picks the nearest stop and glides the thumb there over 150 ms: a
 * FontSliderAnimatorListener drives the thumb callback, which stores each x. The listener is
 * called only when the index changes, and setProgress never calls it.
 */
package com.baidu.news.base.ui.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.common.ui.ThemeMode;

/**
 * The font size slider: a line with one stop for each size name. A tap or a drag moves the thumb; on
 * release it glides to the nearest stop and the listener hears the new index.
 */
public class FontSliderBar extends View {

    public interface SliderBarListener {
        void onSliderChanged(FontSliderBar sliderBar, int index);
    }

    interface FontSliderBarCallback {
        void onProgressChanged(float x);
    }

    /**
     * stopX divides by count - 1, so setEntries keeps count at 2 or more.
     */
    private int count = 4;
    private String[] entries;
    private int index;
    /**
     * A negative value means the thumb is drawn on stopX(index); otherwise it is a pixel x set by
     * a touch or by the glide.
     */
    private float thumbX = -1;
    private SliderBarListener listener;
    private ValueAnimator animator;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private final FontSliderBarCallback thumb = new FontSliderBarCallback() {
        @Override
        public void onProgressChanged(float x) {
            // Only stores the animated x; this callback does not call invalidate.
            thumbX = x;
        }
    };

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(density);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setupNonPicViewMode(ThemeMode.LIGHT);
    }

    public void setEntries(int count, String[] entries) {
        // Raising a count below 2 to 2 keeps stopX from dividing by zero. The current index is
        // then clamped into the new range. If entries is shorter than count, onDraw skips the
        // missing labels.
        this.count = Math.max(2, count);
        this.entries = entries;
        setProgress(index);
    }

    public void setProgress(int index) {
        // Clamps into 0..count-1; for example, 7 with count 4 becomes 3.
        this.index = Math.max(0, Math.min(count - 1, index));
        thumbX = -1;
        invalidate();
    }

    public int getProgress() {
        return index;
    }

    public void setListener(SliderBarListener listener) {
        this.listener = listener;
    }

    /** Colours for the plain settings page and panels. */
    public void setupNonPicViewMode(ThemeMode mode) {
        boolean day = mode == ThemeMode.LIGHT;
        linePaint.setColor(day ? 0xFFCCCCCC : 0xFF555555);
        thumbPaint.setColor(day ? 0xFF3C76FF : 0xFF2A4F99);
        textPaint.setColor(day ? 0xFF333333 : 0xFF888888);
        invalidate();
    }

    /** Colours for a panel laid over pictures. */
    public void setupPicViewMode(ThemeMode mode) {
        boolean day = mode == ThemeMode.LIGHT;
        linePaint.setColor(day ? 0xFFEEEEEE : 0xFF666666);
        thumbPaint.setColor(day ? Color.WHITE : 0xFF999999);
        textPaint.setColor(day ? Color.WHITE : 0xFF999999);
        invalidate();
    }

    private float left() {
        return getPaddingLeft() + 24 * density;
    }

    /**
     * The stops span from 24dp inside the left padding to 24dp inside the right padding. For
     * example, width 400 px, no padding, density 1 and count 4 give a usable width of 352 and
     * stops at 24, 141.3, 258.7 and 376.
     */
    private float stopX(int i) {
        float width = getWidth() - getPaddingRight() - 24 * density - left();
        return left() + width * i / (count - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 64dp plus the vertical padding; resolveSize then fits it to the
        // parent's spec.
        int height = (int) (64 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line sits two thirds of the way down. Ticks reach 4dp above and below it, and labels
        // sit 14dp above it.
        float lineY = getHeight() * 2 / 3f;
        canvas.drawLine(stopX(0), lineY, stopX(count - 1), lineY, linePaint);
        for (int i = 0; i < count; i++) {
            float x = stopX(i);
            canvas.drawLine(x, lineY - 4 * density, x, lineY + 4 * density, linePaint);
            if (entries != null && i < entries.length && entries[i] != null) {
                canvas.drawText(entries[i], x, lineY - 14 * density, textPaint);
            }
        }
        float x = thumbX < 0 ? stopX(index) : thumbX;
        canvas.drawCircle(x, lineY, 10 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled slider returns false, so it does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        // Clamping the finger's x between the first and last stop keeps the thumb on the line.
        float x = Math.max(stopX(0), Math.min(stopX(count - 1), event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Cancels a running glide so that it stops moving the thumb away from the finger.
                if (animator != null) {
                    animator.cancel();
                }
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds the distance from the first stop, measured in stop spacings. With the
                // stops above, a release at x=180 gives 156/117.3≈1.33, which rounds to stop 1.
                int nearest = Math.round((x - stopX(0)) / (stopX(1) - stopX(0)));
                nearest = Math.max(0, Math.min(count - 1, nearest));
                animator = ValueAnimator.ofFloat(x, stopX(nearest));
                animator.setDuration(150);
                animator.addUpdateListener(new FontSliderAnimatorListener(this, thumb));
                animator.start();
                // index changes as soon as the finger is released, before the glide ends.
                if (nearest != index) {
                    index = nearest;
                    if (listener != null) {
                        listener.onSliderChanged(this, index);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
