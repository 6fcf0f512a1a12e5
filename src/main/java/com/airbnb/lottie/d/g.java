/*
 * Static helpers for geometry and arithmetic: point addition, turning shape data into an Android
 * Path, floor modulus, clamping and linear interpolation.
 */
package com.airbnb.lottie.d;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.content.ShapeData;

public class g {

    public static PointF a(PointF point1, PointF point2) {
        return new PointF(point1.x + point2.x, point1.y + point2.y);
    }

    /**
     * Rebuilds the path from scratch, starting at the initial point and walking each curve from
     * the previous vertex to the next.
     */
    public static void a(ShapeData shapeData, Path path) {
        path.reset();
        PointF initialPoint = shapeData.getInitialPoint();
        path.moveTo(initialPoint.x, initialPoint.y);
        PointF vertex = new PointF(initialPoint.x, initialPoint.y);
        for (int i = 0; i < shapeData.getCurves().size(); i++) {
            CubicCurveData curveData = shapeData.getCurves().get(i);
            PointF cp1 = curveData.getControlPoint1();
            PointF cp2 = curveData.getControlPoint2();
            PointF nextVertex = curveData.getVertex();
            // A curve whose control points sit on its own end points is drawn as a straight line.
            if (cp1.equals(vertex) && cp2.equals(nextVertex)) {
                path.lineTo(nextVertex.x, nextVertex.y);
            } else {
                path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, nextVertex.x, nextVertex.y);
            }
            vertex.set(nextVertex.x, nextVertex.y);
        }
        if (shapeData.isClosed()) {
            path.close();
        }
    }

    /**
     * Returns the floor modulus of the value provided.
     */
    public static int a(float f, float m) {
        // Both arguments are truncated toward zero first, so 7.9 and 5.5 give 7 mod 5 = 2.
        return a((int) f, (int) m);
    }

    /**
     * Returns the floor modulus of 'x' and 'm'.
     */
    public static int a(int x, int m) {
        // The result takes the sign of m: x = -7 and m = 5 give floor division -2 and a result of
        // -7 - 5 * -2 = 3.
        return x - (m * b(x, m));
    }

    /**
     * Returns the floor of the division of 'x' and 'y'.
     */
    private static int b(int x, int y) {
        int r = x / y;
        // if the signs are different and modulo not zero, round down
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return r;
    }

    public static float b(float a, float b, float c) {
        // Clamps a into b..c; if b exceeds c, the result is b.
        return Math.max(b, Math.min(c, a));
    }

    public static double a(double a, double b, double percentage) {
        return a + percentage * (b - a);
    }

    public static float a(float a, float b, float percentage) {
        return a + percentage * (b - a);
    }

    public static int a(int a, int b, float percentage) {
        // The cast truncates toward zero, so 0, 10 and 0.55 give 5.
        return (int) (a + percentage * (b - a));
    }

}
