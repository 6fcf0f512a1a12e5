/*
 * Picks one color from a Palette, falling back to a color fixed when the picker is created through
 * of.
 */
package com.baidu.news.util;

public class SwatchPicker {

    /**
     * Returned when the palette has neither a vibrant nor a muted swatch.
     */
    private int defaultColor;

    private SwatchPicker(int i) {
        this.defaultColor = i;
    }

    public static SwatchPicker of(int i) {
        return new SwatchPicker(i);
    }

    // Uses the vibrant swatch, then the muted one, then the default color.
    public int pickColor(android.support.v7.graphics.Palette palette) {
        // palette must not be null. A missing swatch is expected and handled below.
        android.support.v7.graphics.Palette.Swatch swatch = palette.getVibrantSwatch();
        int color;
        if (swatch != null) {
            color = swatch.getRgb();
        } else {
            android.support.v7.graphics.Palette.Swatch fallback = palette.getMutedSwatch();
            color = fallback != null ? fallback.getRgb() : this.defaultColor;
        }
        return color;
    }
}
