/*
 * Draws an image placeholder: a background in the theme's colour, shaped by roundMode as a rounded
 * rectangle, a circle or a clipped plain fill, optionally with a centred icon. The constructors
 * fix theme and roundMode. Icon bitmaps are decoded up front only when bit 4 of roundMode is set,
 * and each draw picks the light or dark colour and bitmap from theme.
 */
package com.baidu.news.image.placeholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.util.DimenUtil;
import com.baidu.news.R;

public class PlaceHolderDrawable extends Drawable {

    /**
     * Set once in the static block; LIGHT uses the light colour and every other theme uses the
     * dark one.
     */
    private static int bgColorLight;
    private static int bgColorDark;
    private RectF shapeRect;
    private Context context;
    private ThemeMode theme = ThemeMode.LIGHT;
    // 1/5: rounded rectangle, 3/7: circle, other values: plain fill; bit 4 adds the icon
    private int roundMode = 2;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap lightPlaceholder;
    private Bitmap darkPlaceholder;
    /**
     * Null unless bit 4 of roundMode is set; draw translates the canvas to centre this rectangle.
     */
    private RectF iconBounds;
    /**
     * Stays 0 with the context-only constructor, which loads no dimension.
     */
    private float cornerRadius;

    static {
        bgColorLight = Color.parseColor("#FFEEEEEE");
        bgColorDark = Color.parseColor("#FF1C1C1C");
    }

    /**
     * Leaves theme LIGHT and roundMode 2, which is a plain fill without an icon.
     */
    public PlaceHolderDrawable(Context context) {
        if (null == context) throw new IllegalArgumentException("context must be not null.");
        this.context = context;
    }

    public PlaceHolderDrawable(Context context, ThemeMode theme) {
        this(context, theme, false);
    }

    public PlaceHolderDrawable(Context context, ThemeMode theme, boolean isRound) {
        // true maps to mode 1, a rounded rectangle, and false maps to mode 2, a plain fill;
        // neither sets the icon bit.
        this(context, theme, isRound ? 1 : 2);
    }

    public PlaceHolderDrawable(Context context, ThemeMode theme, int roundMode) {
        this(context);
        this.theme = theme;
        this.roundMode = roundMode;
        // Mode 5, for example, is 1 plus 4: a rounded rectangle with the icon. Both bitmaps are
        // loaded so that draw can pick either one by theme without decoding.
        if ((this.roundMode & 4) == 4) {
            int iconSize = DimenUtil.dpToPx(context, 26);
            iconBounds = new RectF(0, 0, iconSize, iconSize);
            lightPlaceholder = BitmapFactory
                    .decodeResource(this.context.getResources(), R.drawable.placeholder_lib_day);
            darkPlaceholder = BitmapFactory
                    .decodeResource(this.context.getResources(), R.drawable.placeholder_lib_night);
        }
        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.place_holder_round_corner_radius);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        long start = System.currentTimeMillis();
        Bitmap iconRes;
        int bgColor;
        if (theme == ThemeMode.LIGHT) {
            iconRes = lightPlaceholder;
            bgColor = bgColorLight;
        } else {
            iconRes = darkPlaceholder;
            bgColor = bgColorDark;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        Rect bounds = getBounds();
        // The plain-fill case clips and the icon step translates; restore undoes both so later
        // drawing on the canvas is unaffected.
        canvas.save();
        switch (roundMode) {
            case 1:
            case 5:
                shapeRect = new RectF(bounds);
                canvas.drawRoundRect(shapeRect, cornerRadius, cornerRadius, paint);
                break;
            case 3:
            case 7:
                shapeRect = new RectF(bounds);
                // Half the shorter side: bounds (0,0)-(200,100) give a radius-50 circle centred at
                // (100,50).
                final float shapeR = Math.min(shapeRect.width(), shapeRect.height()) / 2f;
                canvas.drawCircle(shapeRect.centerX(), shapeRect.centerY(), shapeR, paint);
                break;
            default:
                // Reached by 0, 2, 4, 6 and any other unlisted value; drawColor fills the clip,
                // which is at most the bounds.
                canvas.clipRect(bounds);
                canvas.drawColor(bgColor);
        }

        if ((roundMode & 4) == 4) {
            //draw icon
            canvas.translate(
                    bounds.width() / 2 - iconBounds.width() / 2f,
                    bounds.height() / 2 - iconBounds.height() / 2f);
            // If 26dp is 78px, bounds 300 wide put the icon's left edge at 150 - 39 = 111; the
            // null source rect draws the whole bitmap scaled into iconBounds.
            canvas.drawBitmap(iconRes, null, iconBounds, null);
        }

        canvas.restore();

        Log.d("PlaceHolderDrawable", "cost ： " + (System.currentTimeMillis() - start));
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded and circle modes leave the corners undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
