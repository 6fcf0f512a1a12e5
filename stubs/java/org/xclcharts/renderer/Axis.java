// Stand-in for XCL-Charts' axes (the data axis b() and category axis c() of an area chart): range,
// step, tick alignment, visibility, paint and label format.
package org.xclcharts.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class Axis {
    public double max;
    public double step = 1;
    public Paint.Align align = Paint.Align.CENTER;
    public boolean lineVisible = true;
    public boolean ticksVisible = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private org.xclcharts.a.e formatter;

    public Axis() {
        paint.setColor(Color.GRAY);
        paint.setTextSize(20);
    }

    public void a(double max) {
        this.max = max;
    }

    public void b(double step) {
        this.step = step;
    }

    public void a(Paint.Align align) {
        this.align = align;
    }

    public void a(boolean visible) {
        lineVisible = visible;
    }

    public void b(boolean visible) {
        ticksVisible = visible;
    }

    public Paint c() {
        return paint;
    }

    public void a(org.xclcharts.a.e formatter) {
        this.formatter = formatter;
    }

    public String label(double value) {
        String text = String.valueOf(value);
        return formatter == null ? text : formatter.a(text);
    }
}
