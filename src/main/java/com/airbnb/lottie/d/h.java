package com.airbnb.lottie.d;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.provider.Settings;

import com.airbnb.lottie.L;
import com.airbnb.lottie.animation.content.TrimPathContent;

import java.io.Closeable;

public final class h {

    /**
     * Scratch objects reused by every call below, so calls share and overwrite their contents.
     */
    private static final PathMeasure a = new PathMeasure();
    private static final Path b = new Path();
    private static final Path c = new Path();
    private static final float[] d = new float[4];
    /**
     * Point (√2, √2) is at distance 2 from the origin, so half its mapped distance is the average
     * scale. A uniform scale of 3 gives 6 / 2 = 3.
     */
    private static final float e = (float) Math.sqrt(2);

    /**
     * Converts a path defined by the start point, end point, and two control points into
     * an android {@link android.graphics.Path} object.
     * <p>
     * If there are no control points or the control points are at 0,0 then a line is drawn
     * instead.
     */
    public static Path a(PointF startPoint, PointF endPoint, PointF cp1, PointF cp2) {
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        // Control points are offsets from their end points. Null or zero-length ones draw a
        // straight line.
        if (cp1 == null || cp2 == null || (cp1.length() == 0 && cp2.length() == 0)) {
            path.lineTo(endPoint.x, endPoint.y);
        } else {
            path.cubicTo(startPoint.x + cp1.x, startPoint.y + cp1.y,
                    endPoint.x + cp2.x, endPoint.y + cp2.y,
                    endPoint.x, endPoint.y);
        }
        return path;
    }

    /**
     * Closes the given closeable, ignoring checked exceptions and rethrowing runtime ones.
     */
    public static void a(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns an average scale factor of a matrix.
     */
    public static float a(Matrix m) {
        d[0] = 0;
        d[1] = 0;

        d[2] = e;
        d[3] = e;

        m.mapPoints(d);

        // Subtracting the mapped origin removes translation.
        float scaleX = d[2] - d[0];
        float scaleY = d[3] - d[1];

        return (float) Math.hypot(scaleX, scaleY) / 2;
    }

    /**
     * Trims a path based on {@code trimPath}'s start, end, and offset properties.
     */
    public static void a(Path path, TrimPathContent trimPath) {
        if (trimPath == null) {
            return;
        }
        // Start and end are divided by 100 and offset by 360, so 50 becomes 0.5 and 90 becomes
        // 0.25 of the length.
        a(path,
                trimPath.getStart().getValue().floatValue() / 100f,
                trimPath.getEnd().getValue().floatValue() / 100f,
                trimPath.getOffset().getValue().floatValue() / 360f);
    }

    /**
     * Trims a path based on {@code startValue}, {@code endValue}, and {@code offsetValue}.
     */
    @SuppressWarnings("WeakerAccess")
    public static void a(Path path, float startValue, float endValue, float offsetValue) {
        L.beginSection("applyTrimPathIfNeeded");
        a.setPath(path, false);
        float length = a.getLength();
        // Start 1 with end 0 leaves the path as it is. Every return calls L.endSection with the label
        // passed to L.beginSection.
        if (startValue == 1f && endValue == 0f) {
            L.endSection("applyTrimPathIfNeeded");
            return;
        }
        // Paths shorter than 1 and trims spanning the whole length within 0.01 stay unchanged.
        // This also keeps length at least 1, so the int modulus below never divides by zero.
        if (length < 1f || Math.abs(endValue - startValue - 1) < 0.01) {
            L.endSection("applyTrimPathIfNeeded");
            return;
        }
        // With length 100, start 0.2, end 0.6 and offset 0.5, the range becomes 70..110.
        float start = length * startValue;
        float end = length * endValue;
        float newStart = Math.min(start, end);
        float newEnd = Math.max(start, end);

        float offset = length * offsetValue;

        newStart += offset;
        newEnd += offset;

        // If the trim path has rotated around the path, we need to shift it back.
        if (newStart >= length && newEnd >= length) {
            // The modulus works in whole units: 120..150 on length 100 becomes 20..50.
            newStart = g.a(newStart, length);
            newEnd = g.a(newEnd, length);
        }

        // A negative position wraps forward: -30 on length 100 becomes 70.
        if (newStart < 0) {
            newStart = g.a(newStart, length);
        }
        if (newEnd < 0) {
            newEnd = g.a(newEnd, length);
        }

        // If the start and end are equals, return an empty path.
        if (newStart == newEnd) {
            path.reset();
            L.endSection("applyTrimPathIfNeeded");
            return;
        }

        // Keep the start before the end; a start past the end is moved below zero.
        if (newStart >= newEnd) {
            // Start 90 with end 10 becomes -10..10, drawn as 0..10 plus 90..100 below.
            newStart -= length;
        }

        b.reset();
        // getSegment clamps to 0..length, so the wrapped part is added separately. true starts
        // each piece with its own move.
        a.getSegment(newStart, newEnd, b, true);

        // For 70..110, 70..100 was taken above and 0..10 is appended here.
        if (newEnd > length) {
            c.reset();
            a.getSegment(0, newEnd % length, c, true);
            b.addPath(c);
        } else if (newStart < 0) {
            c.reset();
            a.getSegment(newStart + length, length, c, true);
            b.addPath(c);
        }
        path.set(b);
        L.endSection("applyTrimPathIfNeeded");
    }

    /**
     * Version major [.minor [.patch]]
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean a(int versionMajor, int versionMinor, int versionPatch, int major, int minor, int patch) {
        // Compares the version's major, minor and patch against major, minor and patch in turn.
        // The first that differs decides, and all equal returns true.
        if (versionMajor < major) {
            return false;
        }
        if (versionMajor > major) {
            return true;
        }
        if (versionMinor < minor) {
            return false;
        }
        if (versionMinor > minor) {
            return true;
        }
        return versionPatch >= patch;
    }

    public static float a(Context context) {
        // From API 17 the setting is in Settings.Global. Both branches return 1 when it is unset.
        if (Build.VERSION.SDK_INT >= 17) {
            return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        } else {
            //noinspection deprecation
            return Settings.System.getFloat(context.getContentResolver(), Settings.System.ANIMATOR_DURATION_SCALE, 1f);
        }
    }

    public static int a(float one, float two, float three, float four) {
        // Starts from 527 (17 * 31) times one, or 17 when one is 0 or -0. Zero arguments leave the
        // result unchanged, so (2, 0, 0, 0) gives 1054.
        int result = one != +0.0f ? (int) (527 * one) : 17;
        if (two != 0) {
            result = (int) (result * 31 * two);
        }
        if (three != 0) {
            result = (int) (result * 31 * three);
        }
        if (four != 0) {
            result = (int) (result * 31 * four);
        }
        return result;
    }
}
