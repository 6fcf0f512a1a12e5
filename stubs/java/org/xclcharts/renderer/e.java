// Stand-in for XCL-Charts' chart base (shrunk name `e`): the plot area (size less padding) and the
// legend switch; subclasses draw into the area.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class e {

    protected int width;
    protected int height;
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;
    private final Legend legend = new Legend();

    /** Padding of the plot area. */
    public void a(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    /** The chart's size. */
    public void c(int w, int h) {
        width = w;
        height = h;
    }

    public Legend o() {
        return legend;
    }

    protected RectF plotArea() {
        return new RectF(left, top, Math.max(left, width - right), Math.max(top, height - bottom));
    }

    /** Draws the chart, when it has a size. */
    public void c(Canvas canvas) {
        if (width > 0 && height > 0) {
            draw(canvas, plotArea());
        }
    }

    protected abstract void draw(Canvas canvas, RectF area);

    public static class Legend {
        public boolean visible = true;

        /** show */
        public void a() {
            visible = true;
        }

        /** hide */
        public void b() {
            visible = false;
        }
    }
}
