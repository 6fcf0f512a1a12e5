/*
 * Draws a looping loading spinner: an arc over an optional filled circle, with angles that step on
 * every onDraw. onDraw keeps asking for the next frame until stop() clears isAnimating. onMeasure
 * sets the center and radius from the measured width. initPaints sets colors from defaults or XML
 * attributes, and setViewMode or setRotaryLineColor change the arc color later.
 */
package com.baidu.common.ui.loading;

import com.baidu.news.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.common.ResourceUtil;
import com.baidu.news.account.ResourceIds;
import com.baidu.common.ui.ThemeMode;

public class RotaryLine extends View {
    private float center;
    private float radius;

    private int startAngle = -90; // 在canvas.drawArc函数中起始角度位置
    private int sweepAngle = 10; // 在canvas.drawArc函数中划过的弧度值
    private boolean isAnimating = true;

    private int padding = 21;
    private int strokeWidth = 6; // 画笔粗细
    private int growStep = 6;
    private int shrinkStep = 8;
    /**
     * End angle of one cycle. Canvas angles above 360 wrap around the circle, so one cycle covers
     * several turns.
     */
    private int maxAngle = 1260;
    private Paint circlePaint;
    private Paint linePaint;
    private RectF arcRect;

    private boolean showCircle;

    public RotaryLine(Context context) {
        this(context, null);
    }

    public RotaryLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotaryLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#ffffff"));
        circlePaint.setAntiAlias(true);
        showCircle = false;
        // 画笔
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#ff0000"));
        linePaint.setStyle(Paint.Style.STROKE); // 设置只为描边
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);
        // Each XML attribute overrides its default only when it is present, and the array is
        // recycled after reading.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonLoadData);
            if (typedArray.hasValue(R.styleable.CommonLoadData_loading_rotary_circle_color)) {
                circlePaint.setColor(
                        typedArray.getColor(R.styleable.CommonLoadData_loading_rotary_circle_color, Color.parseColor("#ffffff")));
            }
            if (typedArray.hasValue(R.styleable.CommonLoadData_loading_rotary_circle_visible)) {
                showCircle = typedArray.getBoolean(R.styleable.CommonLoadData_loading_rotary_circle_visible, false);
            }

            if (typedArray.hasValue(R.styleable.CommonLoadData_loading_rotary_line_color)) {
                linePaint.setColor(
                        typedArray.getColor(R.styleable.CommonLoadData_loading_rotary_line_color, Color.parseColor("#ff0000")));
            }
            typedArray.recycle();
        }
    }

    public void setViewMode(ThemeMode mode) {
        // stop() sets isAnimating to false, so the start() that follows posts an invalidate and
        // the new color is drawn at once.
        stop();
        if (mode == ThemeMode.LIGHT) {
            linePaint.setColor(ResourceUtil.getColor(ResourceIds.ColorRes.color_ray_line_day));
        } else {
            linePaint.setColor(ResourceUtil.getColor(ResourceIds.ColorRes.color_ray_line_night));
        }
        start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both values come from the width only, halved in integer math before widening to float.
        center = getMeasuredWidth() / 2;
        radius = getMeasuredWidth() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc box is the view's circle inset by padding pixels on every side; for a 120 px
        // width it spans 21 to 99.
        arcRect = new RectF(center - radius + padding, center - radius + padding,
                center + radius - padding, center + radius - padding);
        // 白色底
        if (showCircle) {
            canvas.drawCircle(radius, radius, radius, circlePaint);
        }


        // 画弧
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, linePaint);

        // 渐变，由弧拉长至满圆，再从一点追尾画弧
        if (startAngle + sweepAngle < maxAngle) {
            // Grow phase: the head (start plus sweep) moves 8 degrees per frame and the tail moves
            // 6, so the arc lengthens. From -90/10 it takes 168 frames to push the head to 1264.
            startAngle += growStep;
            sweepAngle += 2;
        } else if (startAngle < maxAngle) {
            // Shrink phase: the tail moves 8 and the head moves 2, so the arc shortens. After 43
            // frames the tail passes 1260 (at 1262, sweep 88), and the next frame resets.
            startAngle += shrinkStep;
            sweepAngle -= (shrinkStep - 2);
        } else {
            startAngle = -90;
            sweepAngle = 10;
        }

        if (isAnimating) {
            // Requesting another draw from inside onDraw is what drives each frame; once
            // isAnimating is false, the loop ends after this frame.
            invalidate();
        }
    }

    /**
     * 开始转动
     */
    public void start() {
        if (!isAnimating) {
            // Only restarts when idle, since a running loop already invalidates itself every
            // frame.
            invalidate();
            isAnimating = true;
        }
    }

    /**
     * 停止转动，暂停状态
     */
    public void stop() {
        isAnimating = false;
    }

    /**
     * 设置线条颜色
     */
    public void setRotaryLineColor(int bgColor){
        // There is no invalidate here, so the color shows on the next onDraw.
        linePaint.setColor(bgColor);
    }
}
