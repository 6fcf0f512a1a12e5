package com.baidu.news.util;

public class SwatchPicker {

    private int defaultColor;

    private SwatchPicker(int i) {
        this.defaultColor = i;
    }

    /**
     * The given color is returned when the palette yields neither swatch.
     */
    public static SwatchPicker of(int i) {
        return new SwatchPicker(i);
    }

    // Uses the first swatch, then the second one, then the default color.
    public int pickColor(android.support.v7.c.c palette) {
        android.support.v7.c.c.d swatch = palette.a();
        int color;
        if (swatch != null) {
            color = swatch.a();
        } else {
            android.support.v7.c.c.d fallback = palette.b();
            color = fallback != null ? fallback.a() : this.defaultColor;
        }
        return color;
    }
}
