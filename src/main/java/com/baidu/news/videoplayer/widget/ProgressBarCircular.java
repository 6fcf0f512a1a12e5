/*
 * A loading spinner that paints itself. Each onDraw advances the arc angles and the canvas
 * rotation by 6 degrees, draws a ring segment and calls invalidate(), so the next frame follows at
 * once. The angles persist in fields between frames; start() and reset() return them to a full
 * circle. setBackgroundColor is repurposed to pick the arc colour while the background stays
 * transparent.
 */
package com.baidu.news.videoplayer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 实现Loading
 */
public class ProgressBarCircular extends RelativeLayout {
    /**
     * Colour of the ring; changed only through setBackgroundColor.
     */
    int arcColor = Color.parseColor("#FFFFFF");
    int sweepAngle = 360;
    int startAngle = 0;
    float rotateAngle = 00;
    int lastStartAngle = 0;

    public ProgressBarCircular(Context context, AttributeSet att) {
        super(context, att);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Trace from reset: frame 1 grows sweep to 366, then shrinks it back to 360 and moves
        // start to 6. From then on start stays ahead of lastStartAngle, so each frame adds 6 to
        // start and takes 6 off sweep.
        if (startAngle == lastStartAngle) {
            sweepAngle += 6;
        }

        if (sweepAngle >= 360 || startAngle > lastStartAngle) {
            startAngle += 6;
            sweepAngle -= 6;
        }

        // reset starting angle after full 360 deg circle is drawn
        // this is to limit the value under 360 deg so that value of
        // start angle doesn't grow too large with time
        if (startAngle > lastStartAngle + 360) {
            // At frame 61, start is 366 and sweep is 0, so both angle fields become 366 and sweep
            // restarts at 1. The arc then grows by 6 per frame until sweep reaches 360 or more,
            // and the shrink phase begins again.
            lastStartAngle = startAngle;
            startAngle = lastStartAngle;
            sweepAngle = 01;
        }

        rotateAngle += 6;
        canvas.rotate(rotateAngle, getWidth() / 2, getHeight() / 2);

        // A fresh bitmap the size of the canvas is allocated every frame to hold the arc before it
        // is composited.
        Bitmap bmp2 = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvasConstant = new Canvas(bmp2);
        Paint paintRed = new Paint();
        paintRed.setAntiAlias(true);
        paintRed.setColor(arcColor);
        // useCenter=true draws a filled pie slice. The CLEAR circle below then erases its middle,
        // leaving only an outer band about 1.5 dp wide.
        canvasConstant.drawArc(new RectF(0, 0, getWidth(), getHeight()),
                startAngle, sweepAngle, true, paintRed);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(android.R.color.transparent));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        canvasConstant.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - dpToPx(1.5f, getResources()), paint);

        canvas.drawBitmap(bmp2, 0f, 0f, new Paint());

        // Requests another draw straight away, so the animation keeps running for as long as the
        // view is drawn.
        invalidate();
    }

    /**
     * Shows the spinner again from its starting state.
     */
    public void start() {
        reset();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void reset() {
        sweepAngle = 360;
        startAngle = 0;
        rotateAngle = 0;
        lastStartAngle = 0;
    }

    /**
     * Keeps the view's own background transparent and stores the given colour for the arc instead.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        arcColor = color;
    }

    /**
     * Truncates toward zero; for example, 1.5 dp at density 1.5 is 2.25 px and returns 2.
     */
    public int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }
}
