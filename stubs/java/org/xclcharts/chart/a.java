// Stand-in for XCL-Charts' area chart (shrunk name `a`): each series is a filled area under its
// points, one point a category, scaled to the data axis' maximum; series are drawn in the order
// given, with the category labels under the plot and the data axis' ticks at its left.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.xclcharts.renderer.Axis;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class a extends org.xclcharts.renderer.e {
    private List<String> categories = new ArrayList<String>();
    private List<b> series = new ArrayList<b>();
    private final Axis dataAxis = new Axis();
    private final Axis categoryAxis = new Axis();
    /**
     * The style set here is never read by draw in this stub, which always joins the points with
     * straight lines and fills beneath them, whereas XCL-Charts' area chart draws a curve for
     * BEZIERCURVE. The grid switches and item formatter below are likewise only stored.
     */
    private XEnum.CrurveLineStyle lineStyle = XEnum.CrurveLineStyle.BEZIERCURVE;
    private boolean verticalGrid;
    private boolean horizontalGrid;
    private org.xclcharts.a.d itemFormatter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void a(List<String> categories) {
        this.categories = categories;
    }

    public void b(List<b> series) {
        this.series = series;
    }

    public void a(XEnum.CrurveLineStyle style) {
        lineStyle = style;
    }

    public Axis b() {
        return dataAxis;
    }

    public Axis c() {
        return categoryAxis;
    }

    public void a(boolean visible) {
        verticalGrid = visible;
    }

    public void b(boolean visible) {
        horizontalGrid = visible;
    }

    public void a(org.xclcharts.a.d formatter) {
        itemFormatter = formatter;
    }

    @Override
    protected void draw(Canvas canvas, RectF area) {
        double max = dataAxis.max > 0 ? dataAxis.max : 1;
        int count = categories.size();
        float stepX = count > 1 ? area.width() / (count - 1) : 0;
        for (b s : series) {
            if (s.values.isEmpty()) {
                continue;
            }
            Path path = new Path();
            path.moveTo(area.left, area.bottom);
            for (int i = 0; i < s.values.size(); i++) {
                float x = area.left + stepX * i;
                float y = (float) (area.bottom - area.height() * Math.min(s.values.get(i), max) / max);
                path.lineTo(x, y);
            }
            path.lineTo(area.left + stepX * (s.values.size() - 1), area.bottom);
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(s.areaColor);
            canvas.drawPath(path, paint);
        }
        if (dataAxis.lineVisible) {
            canvas.drawLine(area.left, area.top, area.left, area.bottom, dataAxis.c());
        }
        if (categoryAxis.lineVisible) {
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, categoryAxis.c());
        }
        Paint text = dataAxis.c();
        text.setTextAlign(dataAxis.align);
        for (double v = 0; dataAxis.step > 0 && v <= max; v += dataAxis.step) {
            float y = (float) (area.bottom - area.height() * v / max);
            canvas.drawText(dataAxis.label(v), area.left - 4, y, text);
        }
        Paint categoryText = categoryAxis.c();
        categoryText.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            canvas.drawText(categories.get(i), area.left + stepX * i, area.bottom + 24, categoryText);
        }
    }
}
