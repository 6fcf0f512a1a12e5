package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical gradient through three colours, from the line y0 to the line y1 (beyond them the
 * end colours hold); it draws nothing until setGradientColors.
 */
public class LinearGradientView extends View {
    private final Paint paint = new Paint();

    public LinearGradientView(Context context) {
        super(context);
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientColors(float y0, float y1, int startColor, int centerColor, int endColor) {
        paint.setShader(new LinearGradient(0, y0, 0, y1, new int[] {startColor, centerColor, endColor},
                null, Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint.getShader() != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
