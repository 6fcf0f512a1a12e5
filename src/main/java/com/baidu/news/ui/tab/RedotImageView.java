/*
 * FrameLayout that draws a small filled circle near its top-right corner on top of its children.
 * The dot's inset comes from two styled dimensions. Its color comes from setViewMode, which uses
 * one fixed color for day, another for night, and transparent when showDot is false.
 */
package com.baidu.news.ui.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.news.R;
import com.baidu.common.ui.util.DimenUtil;

public class RedotImageView extends FrameLayout {

    private boolean showDot;
    private float marginRight, marginTop;
    private float radius;
    private Paint paint;
    private int dotColor = 0;
    private int paddingRight, paddingTop;


    public RedotImageView(Context context) {
        this(context, null);
    }

    public RedotImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedotImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaint();
    }

    private void readAttributes(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.RedotImageView);
        // Reads the styleable by index: 0 is the right margin and 1 the top margin, both
        // defaulting to 0.
        marginRight = a.getDimension(0, 0.0f);
        marginTop = a.getDimension(1, 0.0f);
        a.recycle();
    }


    private void initPaint() {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }


    public void setViewMode(boolean dayMode) {
        // The color is only recomputed here, so a change to showDot takes effect on the next call.
        dotColor = showDot ? (dayMode ? -1488824 : -8178122) : Color.TRANSPARENT;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the dot above the children. Example: width 100 px, a radius
        // that comes out at 5 px, marginRight 4 and marginTop 2 give a centre of (91, 7).
        super.dispatchDraw(canvas);
        radius = DimenUtil.dpToPx(getContext(), 2.5f);
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        float cx = getWidth() - radius - marginRight;
        float cy = radius + marginTop;
        paint.setColor(dotColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
