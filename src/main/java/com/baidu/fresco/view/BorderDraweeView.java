package com.baidu.fresco.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee with a one pixel frame drawn over the image, so that light images keep an edge
 * against a light page.
 */
public class BorderDraweeView extends SimpleDraweeView {

    private static final int BORDER_COLOR = 0x1A000000;

    private final Paint borderPaint = new Paint();

    public BorderDraweeView(Context context) {
        this(context, null);
    }

    public BorderDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(BORDER_COLOR);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Inset by half the stroke so the whole line lies inside the view.
        canvas.drawRect(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f, borderPaint);
    }
}
