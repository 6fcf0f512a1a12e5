// Stand-in for XCL-Charts' pie chart (shrunk name `e`): one arc a slice, its sweep the slice's
// share of the total, from the start angle; with LINE labels each slice's label is drawn beside it.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each slice as a wedge sized by its share of the positive total, from the start angle;
 * unlike XCL-Charts, no selected slice is pulled out.
 */
public class e extends org.xclcharts.renderer.e {
    private XEnum.SliceLabelPosition labelPosition = XEnum.SliceLabelPosition.INSIDE;
    private List<f> slices = new ArrayList<f>();
    private float startAngle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void a(XEnum.SliceLabelPosition position) {
        labelPosition = position;
    }

    public void a(List<f> slices) {
        this.slices = slices;
    }

    public void a(float angle) {
        startAngle = angle;
    }

    @Override
    protected void draw(Canvas canvas, RectF area) {
        double total = 0;
        for (f slice : slices) {
            total += Math.max(0, slice.c());
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(area.width(), area.height());
        RectF oval = new RectF(area.centerX() - size / 2, area.centerY() - size / 2,
                area.centerX() + size / 2, area.centerY() + size / 2);
        float angle = startAngle;
        for (f slice : slices) {
            float sweep = (float) (360 * Math.max(0, slice.c()) / total);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(slice.color());
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (labelPosition == XEnum.SliceLabelPosition.LINE && slice.b() != null) {
                double middle = Math.toRadians(angle + sweep / 2);
                float x = (float) (oval.centerX() + Math.cos(middle) * size * 0.6);
                float y = (float) (oval.centerY() + Math.sin(middle) * size * 0.6);
                paint.setTextSize(24);
                canvas.drawText(slice.b(), x, y, paint);
            }
            angle += sweep;
        }
    }
}
