/*
 * Builds a blur request with chained setters and runs it through RenderScript's intrinsic blur in
 * blur(). The setters only store values, clamping sampling and radius. blur() scales the source
 * down, blurs the scaled copy in place and returns it at the reduced size.
 */
package com.baidu.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap: with(context).mode(type).source(bitmap).sampling(n).radius(r).blur(). The source
 * is first scaled down by the sampling factor (2 halves each side), then blurred with the given
 * radius (RenderScript takes 1 to 25). blur() returns null when there is no source.
 */
public class BlurProcessor {

    public enum BlurType {
        RS_BLUR
    }

    private final Context context;
    private BlurType mode = BlurType.RS_BLUR;
    private Bitmap source;
    private int sampling = 1;
    private int radius = 10;

    private BlurProcessor(Context context) {
        // The builder keeps the application context, so it holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    public static BlurProcessor with(Context context) {
        return new BlurProcessor(context);
    }

    public BlurProcessor mode(BlurType mode) {
        this.mode = mode;
        return this;
    }

    public BlurProcessor source(Bitmap source) {
        this.source = source;
        return this;
    }

    public BlurProcessor sampling(int sampling) {
        this.sampling = Math.max(1, sampling);
        return this;
    }

    public BlurProcessor radius(int radius) {
        this.radius = Math.max(1, Math.min(25, radius));
        return this;
    }

    public Bitmap blur() {
        if (source == null) {
            return null;
        }
        // Each side is divided by sampling but kept at least 1. A 400x300 source with sampling 2
        // becomes 200x150, and a 3x3 source with sampling 4 becomes 1x1.
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
        } finally {
            // The RenderScript context is destroyed even when a script call throws.
            rs.destroy();
        }
        return bitmap;
    }
}
