// Stand-in for XCL-Charts' area series (shrunk name `b`): its values, line, dot and area colours.
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.List;

public class b {
    final String key;
    final List<Double> values;
    final int lineColor;
    final int areaColor;
    XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;
    boolean labelVisible = true;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * dotColor is ignored in this stub; XCL-Charts draws each point's dot in it.
     */
    public b(String key, List<Double> values, int lineColor, int dotColor, int areaColor) {
        this.key = key;
        this.values = values;
        this.lineColor = lineColor;
        this.areaColor = areaColor;
    }

    public void a(XEnum.DotStyle style) {
        dotStyle = style;
    }

    public void a(boolean visible) {
        labelVisible = visible;
    }

    public Paint h() {
        return labelPaint;
    }
}
