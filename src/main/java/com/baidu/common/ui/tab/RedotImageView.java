/*
 * Draws a filled, anti-aliased dot with a 2.5dp radius in the top-right corner of a FrameLayout,
 * on top of its children, inset by two paddings read from XML attributes. showRedot and
 * setViewMode choose the dot color from the stored visibility flag and night mode, then request a
 * redraw.
 */
package com.baidu.common.ui.tab;

import com.baidu.news.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.common.ui.util.DimenUtil;

public class RedotImageView extends FrameLayout {

    private int paddingTop;
    private int paddingRight;
    private Paint paint;
    private float dotRadius;
    private float paddingLr;
    private float paddingTb;
    private int color = 0;
    private boolean visible;

    public RedotImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    public RedotImageView(Context context) {
        this(context, null);
    }

    public RedotImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the show flag so that setViewMode can later work out the color again without being
     * told whether the dot is visible.
     */
    public void showRedot(boolean show,boolean isNightMode) {
        visible = show;
        if (show) {
            color=isNightMode?0xffe94848:0xff833636;
        } else {
            color = android.R.color.transparent;
        }
        invalidate();
    }

    public void setViewMode(boolean isNightMode){
        color= visible?isNightMode?0xffe94848:0xff833636:android.R.color.transparent;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the circle painted afterwards sits above them.
        super.dispatchDraw(canvas);
        // The radius is converted from dp on every frame; at density 2, for example, it is 5px.
        dotRadius = DimenUtil.dpToPx(getContext(),2.5f);
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        // Worked example: width 100, radius 5 and paddingLr 3 give x = 92, and with paddingTb 3
        // the center's y is 8.
        float x = getWidth() - dotRadius - paddingLr;
        float y = dotRadius + paddingTb;
        paint.setColor(color);
        canvas.drawCircle(x, y, dotRadius, paint);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // From the one-argument constructor attrs is null, so both paddings fall back to their
        // default of 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RedotImageView);
        paddingLr = a.getDimension(R.styleable.RedotImageView_riv_lr_padding, 0);
        paddingTb = a.getDimension(R.styleable.RedotImageView_riv_tb_padding, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initPaint() {
        // ViewGroups skip their own drawing by default, and clearing that flag lets the draw pass
        // reach onDraw.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }
}
