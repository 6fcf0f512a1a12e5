/*
 * Fills the region between a quadratic Bezier curve and the straight line through its end points,
 * spanning the view's full width. The XML attributes or setBezierColor supply a day and a night
 * colour, and setViewMode picks which one the paint uses. onDraw computes the three points on the
 * first draw, keeps them, and redraws the same path each time.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.AttrIds;
import com.baidu.news.R;

/**
 * 绘制贝塞尔曲线
 * 
 */
public class BezierView extends View {
    /**
     * True bends the curve up from the bottom edge; false bends it down from the top edge.
     */
    private boolean reversed = true;

    private PointF startPoint;
    private PointF endPoint;
    private PointF controlPoint;
    private Paint paint;
    /**
     * Both colours stay 0 (fully transparent) unless an attribute or setBezierColor sets them.
     */
    private int dayColor;
    private int nightColor;

    public BezierView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BezierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Attribute defaults apply only when the value exists but cannot be read as a colour; when an
     * attribute is absent, the colour keeps its previous value.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.Styleable.BezierView);
            // 索引0：是否反向，1：日间颜色，2：夜间颜色
            if (array.hasValue(0)) {
                reversed = array.getBoolean(0, true);
            }
            if (array.hasValue(1)) {
                dayColor = array.getColor(1, context.getResources().getColor(
                        R.color.color_ffffffff)); // 默认白色
            }
            if (array.hasValue(2)) {
                nightColor = array.getColor(2, context.getResources().getColor(
                        R.color.color_80ffffff)); // 默认半透明白色
            }
        }

        paint = new Paint();
        paint.setColor(dayColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    /**
     * Only updates the stored colours; the paint changes on the next setViewMode call.
     */
    public void setBezierColor(int dayColorId, int nightColorId) {
        dayColor = getResources().getColor(dayColorId);
        nightColor = getResources().getColor(nightColorId);
    }

    /**
     * Null is ignored and leaves the current colour; any non-LIGHT mode uses nightColor.
     */
    public void setViewMode(ThemeMode viewMode) {
        if (viewMode != null) {
            int color = dayColor;
            if (viewMode == ThemeMode.LIGHT) {
                color = dayColor;
            } else {
                color = nightColor;
            }
            paint.setColor(color);
            invalidate();
        }
    }

    /**
     * The points are built only while null, so a later size change does not move them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        initStartPoint(height);
        initEndPoint(width, height);
        initControlPoint(width, height);
        if (paint != null && startPoint != null && endPoint != null && controlPoint != null) {
            Path path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
            canvas.drawPath(path, paint);
        }
    }

    private void initStartPoint(int height) {
        if (startPoint == null) {
            startPoint = new PointF();
            float y = reversed ? height : 0;
            setPoint(startPoint, 0, y);
        }
    }

    private void initEndPoint(int width, int height) {
        if (endPoint == null) {
            endPoint = new PointF();
            float x = width;
            float y = reversed ? height : 0;
            setPoint(endPoint, x, y);
        }
    }

    /**
     * Example: with width 100 and height 40, reversed gives a control point of (50, -40). The
     * curve's midpoint y is 0.25*40 + 0.5*(-40) + 0.25*40 = 0, so it just touches the top edge.
     * Non-reversed gives (50, 80), whose midpoint reaches y = 40, the bottom edge.
     */
    private void initControlPoint(int width, int height) {
        if (controlPoint == null) {
            controlPoint = new PointF();
            float x = width / 2.f;
            float y = reversed ? -height : 2 * height;
            setPoint(controlPoint, x, y);
        }
    }

    private void setPoint(PointF point, float x, float y) {
        if (point != null) {
            point.x = x;
            point.y = y;
        }
    }
}
