/*
 * Draws the image as a circle with an optional ring around it. Styled attributes set whether a
 * border exists, its width, its light and night colours and the image alpha, and setViewMode swaps
 * the ring colour. draw replaces the whole ImageView rendering: it wraps the drawable's bitmap in
 * a shader scaled so its shorter side spans the circle, fills a centred oval with it, then strokes
 * the ring on top.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.AttrIds;

/**
 * 圆形图片view
 *
 */
public class RoundImageView extends ImageView {

    /**
     * 是否带边框
     */
    private boolean hasBorder = false;

    private Paint borderPaint;

    private int borderWidth;

    private int imageAlpha;

    /**
     * 边框颜色
     */
    private int borderColor;

    /**
     * 夜间模式下边框颜色
     */
    private int nightBorderColor;

    /**
     * 白天模式下边框颜色
     */
    private int lightBorderColor;

    private boolean nightMode = false;

    private int alphaValue = 255;

    public RoundImageView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs,
                AttrIds.Styleable.RoungImageView, defStyle, 0);

        // Attributes are read by position in the RoungImageView styleable: 0 border flag, 1 border
        // width, 2 light colour, 3 night colour, 4 border colour, 5 image alpha; absent ones fall
        // back to false, 0 or black.
        hasBorder = a.getBoolean(0, false);
        borderWidth = a.getDimensionPixelOffset(1, 0);
        lightBorderColor = a.getColor(2,
                Color.BLACK);
        nightBorderColor = a.getColor(3,
                Color.BLACK);
        borderColor = a.getColor(4, Color.BLACK);
        // alphaValue is still its initial 255 here, so an unset alpha draws the image fully
        // opaque.
        imageAlpha = a.getInt(5, alphaValue);
        if (hasBorder) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setDither(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(lightBorderColor);
        }
    }

    public void setViewMode(ThemeMode mode) {
        // Without a border no paint exists, so theme changes are ignored; any mode other than
        // LIGHT picks the night colour.
        if (mode == null || borderPaint == null) {
            return;
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(mode == ThemeMode.LIGHT ? lightBorderColor : nightBorderColor);
        nightMode = mode == ThemeMode.NIGHT;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw is never called, so only the oval image and the ring appear. If the drawable
        // is null or not a BitmapDrawable, the cast or getBitmap throws, the exception is caught,
        // and nothing is drawn.
        try {
            BitmapDrawable drawable = (BitmapDrawable) getDrawable();

            Bitmap b = drawable.getBitmap();

            ShapeDrawable paintDrawable = new ShapeDrawable(new OvalShape());

            Shader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paintDrawable.getPaint().setShader(shader);
            int width = getWidth();
            int height = getHeight();
            // radius holds the circle's diameter. Example: a 100x80 view with borderWidth 4 gives
            // min(92, 72) = 72; a 200x150 bitmap scales by 72/150 = 0.48 to 96x72, and left 14,
            // top 4 centre the 72-pixel oval, which clips off the extra width.
            int radius = Math.min(width - 2 * borderWidth, height -2 * borderWidth);
            int minValue = Math.min(b.getWidth(), b.getHeight());
            Matrix matrix = new Matrix();
            float scaleSize = (float) radius / minValue;
            matrix.postScale(scaleSize, scaleSize);
            int left = (width - radius) / 2;
            int top = (height - radius) / 2;
            matrix.postTranslate(left, top);
            shader.setLocalMatrix(matrix);

            Logger.info("scale:" + scaleSize + "value:" + minValue + "  diameter:"
                    + radius);
            paintDrawable.setBounds(left, top, radius + left, radius
                    + top);
            paintDrawable.setAlpha(imageAlpha);
            paintDrawable.draw(canvas);

            if (hasBorder) {
                // The stroke is centred on the circle, so this radius puts its outer edge at the
                // view edge: with min 80 and width 4 the ring spans 36 to 40 pixels from the
                // centre, meeting the 36-pixel image circle.
                canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f,
                        (Math.min(width, height) - borderWidth) / 2.0f, borderPaint);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        alphaValue = alpha;
        imageAlpha = alpha;
        invalidate();
    }
}
