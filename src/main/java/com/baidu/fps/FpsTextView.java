/*
 * Measures frame rate by counting its own draw calls. Each draw adds the time since the previous
 * draw to a window. Once 200 ms have built up, it computes frames per second over the window,
 * reports the value to an optional listener, and shows current, running average, max and min as
 * red text.
 */
package com.baidu.fps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import java.text.DecimalFormat;

public class FpsTextView extends TextView {

    public interface FpsListener {
        public void onFpsSampled(double fps, long frameCount, long windowNanos);
    }

    private double fps = 0;
    private double maxFps = 0;
    /**
     * Starting at Double.MAX_VALUE makes the first sample always become the minimum.
     */
    private double minFps = Double.MAX_VALUE;
    private double avgFps = 0;

    private FpsListener listener = null;

    private long windowNanos = 0;
    private long lastFrameNanos = 0;
    private long windowStartNanos = -1;

    private long frameCount = 0;
    private long sampleCount = 0;

    private DecimalFormat formatter = new DecimalFormat("0.0");

    public FpsTextView(Context context) {
        super(context);
        this.setTextColor(Color.parseColor("#ff0000"));
        this.setText(" ");
    }

    @Override
    public void draw(Canvas canvas) {
        // The first draw starts the clock, so its interval is near zero rather than measured from
        // time zero.
        if (lastFrameNanos == 0) {
            lastFrameNanos = System.nanoTime();
            windowStartNanos = System.nanoTime();
        }

        super.draw(canvas);

        long now = System.nanoTime();
        frameCount++;
        windowNanos += now - lastFrameNanos;
        lastFrameNanos = now;

        // 200 * 1000000 ns is 200 ms; for example, 12 frames over 200,000,000 ns gives 12 / 0.2 s
        // = 60 fps.
        if (windowNanos >= 200 * 1000000) {
            long elapsedNanos = now - windowStartNanos;
            fps = frameCount / (double) elapsedNanos * 1000000000;
            updateDisplay(frameCount, elapsedNanos);
            frameCount = 0;
            windowNanos = 0;
            windowStartNanos = now;
        }
    }

    public void setListener(FpsListener listener) {
        this.listener = listener;
    }

    private void updateDisplay(long frames, long elapsedNanos) {
        if (listener != null) {
            listener.onFpsSampled(fps, frames, elapsedNanos);
        }
        if (fps > maxFps) {
            maxFps = fps;
        }
        if (fps < minFps) {
            minFps = fps;
        }
        // Incremental mean over all samples: with an average of 50 after 2 samples and a new value
        // of 60, (50*2+60)/3 gives 53.3.
        avgFps = (avgFps * (double) sampleCount + fps) / (double) (sampleCount + 1);
        sampleCount++;

        this.setText("FPS: " + formatter.format(fps) + "\nAVG: " + formatter.format(avgFps) + "\nMAX: " + formatter.format(maxFps) + "\nMIN: " + formatter.format(minFps));
    }
}
