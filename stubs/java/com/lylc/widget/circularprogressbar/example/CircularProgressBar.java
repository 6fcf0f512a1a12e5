package com.lylc.widget.circularprogressbar.example;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the circular progress bar widget (com.lylc.widget.circularprogressbar, not on Maven
 * Central): a ring filled clockwise to its progress (0 to 100) over a faint ring, with its title
 in the middle (the subtitle colour is kept; the app sets no subtitle). Only the members the app calls.
 */
public class CircularProgressBar extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint subTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private String title = "";
    private int progress = 0;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        // The widget reads its colours, title and stroke width from XML attributes; this stub
        // ignores them and uses fixed values: 4 dp rings, a 16 dp title and dark grey.
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(4 * density);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(16 * density);
        subTitlePaint.setTextAlign(Paint.Align.CENTER);
        subTitlePaint.setTextSize(11 * density);
        setProgressColor(Color.DKGRAY);
        setBgProgressColor(Color.DKGRAY);
        setTitleColor(Color.DKGRAY);
        setSubTitleColor(Color.DKGRAY);
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        invalidate();
    }

    public String getTitle() {
        return title;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTitleColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }

    public void setSubTitleColor(int color) {
        subTitlePaint.setColor(color);
        invalidate();
    }

    /** The unfilled ring: the colour, faint. */
    public void setBgProgressColor(int color) {
        bgPaint.setColor(color);
        bgPaint.setAlpha(60);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = progressPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        ring.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(ring, 0, 360, false, bgPaint);
        canvas.drawArc(ring, -90, 360f * progress / 100, false, progressPaint);
        float y = getHeight() / 2f - (titlePaint.descent() + titlePaint.ascent()) / 2;
        canvas.drawText(title, getWidth() / 2f, y, titlePaint);
    }
}
