/*
 * Draws a one-row bar of square cells separated by 1-pixel gaps. Cells are lit from the left for a
 * progress value clamped to 0..80. The last lit cells take successive entries of a 13-entry colour
 * table, and earlier ones take its first entry. onMeasure sizes cells from the width, setProgress
 * clamps the value and redraws, setTheme picks the table, and setHsvFilter sets a filter applied
 * to every cell. setTheme must be called before the first draw, because onDraw indexes colors.
 */
package com.baidu.voicerecognition.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * <pre>
 * 动画进度条控件
 * </pre>
 */
public class SDKProgressBar extends View {

    private int progress;
    private int originX;
    private int originY;

    private int measuredWidth;
    private int cellHeight;
    private int cellWidth;

    private Paint paint;

    private ColorFilter colorFilter;

    /**
     * Exactly 13 entries, indices 0..12, which onDraw's 12 - (progress - i) relies on.
     */
    private final int[] dayColors = new int[]{-4725762, -6892035, -8138755,
            -8992259, -10108420, -10371589, -10701318, -11031047, -11360520,
            -11427850, -11627534, -11760142, -11892239};

    private final int[] nightColors = new int[]{-15584414, -15645323, -15708289,
            -15770997, -15832934, -15829850, -15892302, -15954753, -16017976,
            -16014892, -16077600, -16140051, -16140051};

    private int[] colors;

    public SDKProgressBar(Context context) {
        super(context);
        paint = new Paint();
        // getLeft and getTop are still 0 before layout, so cells are drawn from the canvas origin.
        storeOrigin();
    }

    public SDKProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        storeOrigin();
    }

    /**
     * 存储位置原点
     */
    private void storeOrigin() {
        originX = this.getLeft();
        originY = this.getTop();
    }

    /**
     * 设置进度
     *
     * @param progress 进度数值
     */
    public void setProgress(int progress) {
        // Clamps the value, e.g. -5 becomes 0 and 95 becomes 80. Indices 0..80 give 81 cells,
        // matching onMeasure.
        progress = progress < 0 ? 0 : progress;
        // 进度上限为 80
        progress = progress > 80 ? 80 : progress;
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 单元高度随宽度变化
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Square cells sized so that 81 cells and their 80 gaps fit the width, and the view is one cell tall.
        cellHeight = (measuredWidth - 80) / 81;
        cellWidth = cellHeight;
        // The height set by super.onMeasure is replaced with a single cell's height.
        setMeasuredDimension(measuredWidth, cellHeight);
    }

    public void setHsvFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColorFilter(colorFilter);
        // The bound is inclusive, so progress 0 still draws one cell.
        for (int i = 0; i <= progress; i++) {

            // 画渐变
            if (progress <= 12) {
                // The last lit cell always gets colors[12]. For progress 3, cells 0..3 take
                // indices 9, 10, 11 and 12.
                paint.setColor(colors[12 - (progress - i)]);
            } else {
                // For progress 20, cells 0..8 use colors[0] and cells 9..20 take indices 1..12.
                // This keeps the index from going negative.
                if (i <= progress - 12) {
                    paint.setColor(colors[0]);
                } else {
                    paint.setColor(colors[12 - (progress - i)]);
                }

            }

            // 进行像素填充
            // 第0个像素的左边界是 首像素的左边界 +
            // 0*cellWidth，有边界是首像素的左边界+（ 0+1） *cellWidth
            // 第1个像素的左边界是 首像素的左边界 +
            // 1*cellWidth+1*1，有边界是首像素的左边界+（ 1+1） *cellWidth+1*1

            canvas.drawRect(originX + cellWidth * i + i, originY, originX
                    + cellWidth * i + i + cellWidth, originY + cellHeight, paint);

        }
    }

    /**
     * Adapt theme.
     */
    public void setTheme(int scheme) {
        // The night table is used when the call returns true, otherwise the day table. No
        // invalidate is issued, so the new colours appear on the next redraw.
        colors = a.a(scheme) ? nightColors
                : dayColors;

    }
}
