package com.baidu.news.util;

import android.graphics.drawable.Drawable;

/**
 * A drawable drawn inside text, with the space kept around it.
 */
public class DrawableHolder {
    private final Drawable drawable;
    private int paddingLeft;
    private int paddingRight;

    public DrawableHolder(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Only the horizontal sides take space in a line of text.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingRight = right;
    }

    /**
     * The horizontal padding on one side: the larger of left and right.
     */
    public int getPadding() {
        return Math.max(paddingLeft, paddingRight);
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }
}
