/*
 * Draws a run of text as a rounded, colored tag with the text centered inside it, and puts a
 * drawable where the text holds a placeholder. getSize and draw both measure through TextSpanUtil
 * with the same drawable holder, so the width reserved in the line matches the tag that is
 * painted. The with-methods set fields that getSize and draw read each time they run.
 */
package com.baidu.news.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.util.DrawableHolder;
import com.baidu.news.util.TextSpanUtil;

public class DrawableTextSpan extends ReplacementSpan {
    private int textColor = 0;
    private int backgroundColor = 0;
    private int verticalOffset = 0;
    private int horizontalPadding = 0;
    private float textSize = 0;
    private DrawableHolder drawable = null;

    // 微调文字和drawable的垂直位置
    private int baselineOffset = (int) (NewsApplication.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.dimen_1) * .8);
    /**
     * Space left under the tag: the background rectangle ends this many pixels above the bottom
     * the line passes in.
     */
    private int bottomMargin = NewsApplication.getContext().getResources()
            .getDimensionPixelSize(R.dimen.dimens_3dp);
    private float cornerRadius = NewsApplication.getContext().getResources().getDimension(R.dimen.dimens_10dp);

    /**
     * 构造函数
     *
     * @param bgColor   背景色
     * @param textColor 文字颜色
     * @param textSize  文字大小
     */
    public DrawableTextSpan(int bgColor, int textColor, float textSize) {
        backgroundColor = bgColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {

        // The reserved width is the measured text-and-drawable width plus horizontalPadding. fm is
        // left untouched, so the line keeps the height given by the surrounding text.
        return (int)(TextSpanUtil.measureWidth(drawable, paint, text, start, end)
                    + horizontalPadding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {
        // Typeface, color and size are saved here and put back at the end, because the same paint
        // goes on to draw the rest of the line.
        Typeface originFont = paint.getTypeface();
        paint.setTypeface(Typeface.DEFAULT);
        int originColor = paint.getColor();
        float originSize = paint.getTextSize();

        // The tag runs from x across the content width measured with the incoming paint size, and
        // from top plus verticalOffset down to bottomMargin above the bottom.
        RectF rectTag = new RectF(x, top + verticalOffset,// x方向起始坐标
                TextSpanUtil.measureWidth(drawable, paint, text, start, end) + x,
                bottom - bottomMargin);

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rectTag, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        paint.setTextSize(this.textSize);

        // Measured again after switching to the span's own text size, so the centering below uses
        // the width that is actually drawn.
        float textLen = TextSpanUtil.measureWidth(drawable, paint, text, start, end);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Horizontal start that centers the text in the tag: for a 100 px tag and 60 px of text,
        // tx = 50 - 30 = 20.
        int tx = (int) (rectTag.width() / 2 - textLen / 2);
        // Baseline relative to top: half the tag height, shifted by verticalOffset minus
        // baselineOffset, less the descent, plus half the font height. With height 40, offsets 0
        // and 1, descent 5 and bottom minus top 30, this gives 20 - 1 - 5 + 15 = 29.
        int ty = (int) (rectTag.height() / 2 + (verticalOffset - baselineOffset) - fontMetrics.descent
                + (fontMetrics.bottom - fontMetrics.top) / 2);
        String textGot = text.toString().substring(start, end);

        if (!TextSpanUtil.hasPlaceholder(textGot)) {
            canvas.drawText(text, start, end, x + tx, top + ty, paint);
        } else {
            // Expects exactly one placeholder. The limit -1 keeps a trailing empty part, and
            // texts[1] is read below. withDrawable must have been called.
            String[] texts = textGot.split("%%drawable%%", -1);
            canvas.save();
            // Moves the origin to where the text starts, so both parts and the drawable can use
            // local coordinates; restore undoes every translate below.
            canvas.translate(x + tx, top);
            canvas.drawText(texts[0], 0, texts[0].length(), 0, ty, paint);
            // Steps right past the first part and the drawable's left padding, and down by half
            // the baseline plus baselineOffset; the drawable is then drawn at its own bounds from
            // this origin.
            canvas.translate(paint.measureText(texts[0]) + drawable.getPaddingLeft(),
                        ty / 2 + baselineOffset);
            drawable.getDrawable().draw(canvas);
            // Undoes the vertical shift before moving right past the drawable's width and right
            // padding, so the second part shares the first part's baseline.
            canvas.translate(0, -(ty / 2 + baselineOffset));
            canvas.translate(drawable.getDrawable().getIntrinsicWidth() + drawable.getPaddingRight(), 0);
            canvas.drawText(texts[1], 0, texts[1].length(), 0, ty, paint);
            canvas.restore();
        }
        paint.setColor(originColor);
        paint.setTextSize(originSize);
        paint.setTypeface(originFont);
    }

    /**
     * Builder-style setter that returns this. The holder has to be set whenever the text contains
     * the placeholder, because draw reads its padding and drawable.
     */
    public DrawableTextSpan withDrawable(DrawableHolder drawable) {
        this.drawable = drawable;
        return this;
    }

    public DrawableTextSpan withVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        return this;
    }

    public DrawableTextSpan withHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        return this;
    }
}
