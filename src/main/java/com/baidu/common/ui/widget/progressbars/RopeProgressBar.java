/*
 * setProgress clamps the value, stores it and starts a 400 ms animator whose
 * ProgressUpdateListener writes animatedValue. onDraw reads progress, max and animatedValue to
 * place and bend the rope. setMax falls back to the default for values of 0 or less and re-clamps
 * the progress through setProgress. The height wanted fits one line of text above the rope.
 */
package com.baidu.common.ui.widget.progressbars;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar drawn as a rope: the done part in the primary colour, the rest in the secondary
 * colour, and the percentage written above the point where the two meet. Each change of progress
 * makes the rope swing once (SineInterpolator) around its new point.
 */
public class RopeProgressBar extends View {
    private static final int DEFAULT_MAX = 100;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int primaryColor = 0xFF3C76FF;
    private int secondaryColor = 0xFFDDDDDD;
    /**
     * Always above 0, which the divisions in onDraw and progressText rely on.
     */
    private int max = DEFAULT_MAX;
    private int progress;
    private float strokeWidth;
    private ProgressTextFormatter formatter;
    private ValueAnimator swing;

    /** The swing of the rope, -1..1, set by ProgressUpdateListener while an animation runs. */
    float animatedValue;

    public RopeProgressBar(Context context) {
        this(context, null);
    }

    public RopeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        invalidate();
    }

    public void setSecondaryColor(int color) {
        secondaryColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setProgressTextFormatter(ProgressTextFormatter formatter) {
        this.formatter = formatter;
        post(new RequestLayoutRunnable(this));
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max > 0 ? max : DEFAULT_MAX;
        // Re-clamping may lower the progress, for example from 80 to 50 after setMax(50), which
        // also swings the rope; an unchanged progress starts nothing.
        setProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    /** Clamps to 0..max; a change starts one swing of the rope. */
    public void setProgress(int value) {
        int clamped = Math.max(0, Math.min(max, value));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        if (swing != null) {
            // Cancelling the running swing leaves one animator writing animatedValue.
            swing.cancel();
        }
        swing = ValueAnimator.ofFloat(0f, 1f);
        swing.setDuration(400);
        swing.setInterpolator(new SineInterpolator());
        swing.addUpdateListener(new ProgressUpdateListener(this));
        swing.start();
        invalidate();
    }

    String progressText() {
        if (formatter != null) {
            return formatter.format(progress, max);
        }
        // Integer division rounds down: 37 of 120 shows 30%.
        return (progress * 100 / max) + "%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // One line of text plus four stroke widths for the rope and the space around it;
        // resolveSize keeps this within the parent's limit.
        int wanted = (int) (fm.descent - fm.ascent + strokeWidth * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ends are inset by a stroke width so the round caps fit inside the padding.
        float left = getPaddingLeft() + strokeWidth;
        float right = getWidth() - getPaddingRight() - strokeWidth;
        float y = getHeight() - getPaddingBottom() - strokeWidth * 1.5f;
        // For example left 10, right 210 and progress 25 of 100 put the meeting point at 60.
        float x = left + (right - left) * progress / max;
        float dip = animatedValue * strokeWidth * 2;

        linePaint.setColor(secondaryColor);
        // Both pieces end at the meeting point moved by dip, so the rope bends there and stays in
        // place at its ends.
        canvas.drawLine(x, y + dip, right, y, linePaint);
        linePaint.setColor(primaryColor);
        canvas.drawLine(left, y, x, y + dip, linePaint);

        String text = progressText();
        float half = textPaint.measureText(text) / 2;
        // The text is centred over the meeting point but kept within the rope; with left at 10, a
        // half width of 20 and x at 15 it is centred at 30 instead.
        float tx = Math.max(left + half, Math.min(right - half, x));
        // The baseline sits 1.5 stroke widths plus the descent above the bent point, so the text
        // follows the swing.
        canvas.drawText(text, tx, y + dip - strokeWidth * 1.5f - textPaint.descent(), textPaint);
    }
}
