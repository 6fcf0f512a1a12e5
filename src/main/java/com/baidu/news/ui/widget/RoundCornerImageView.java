/*
 * Draws an ImageView with its four corners cut into quarter-ellipse curves. The normal image
 * rendering goes into an off-screen bitmap. Four small corner paths are then filled over it with a
 * paint that erases what lies beneath, and the result is copied to the real canvas. cornerWidth
 * and cornerHeight, both 5 pixels, set the horizontal and vertical radius of every corner.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

    private int cornerWidth = 5;

    private int cornerHeight = 5;

    private Paint maskPaint;

    private Paint bitmapPaint;

    public RoundCornerImageView(Context context) {
        super(context);
        initPaints(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }

    /**
     * init mask paint and bitmap paint
     */
    private void initPaints(Context context, AttributeSet attrs) {
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        // DST_OUT keeps the destination only where the source is transparent, so filling a path
        // with this opaque white paint makes those pixels fully transparent; anti-aliasing softens
        // the curved edge.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint  = new Paint();
        bitmapPaint.setXfermode(null);        
    }

    public void draw(Canvas canvas) {
        try {
            // The corners are erased in a separate bitmap, so only the image's own pixels are
            // cleared. Any failure, such as createBitmap throwing when width or height is still 0,
            // is caught and printed, and nothing is drawn that frame.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas bitCanvas = new Canvas(bitmap);
            super.draw(bitCanvas);
            drawTopLeftCorner(bitCanvas);
            drawTopRightCorner(bitCanvas);
            drawBottomLeftCorner(bitCanvas);
            drawBottomRightCorner(bitCanvas);
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            bitmap.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void drawTopLeftCorner(Canvas bitCanvas) {
        Path path = new Path();
        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        // The path runs down the left edge to the origin, then along the top edge to (cornerWidth,
        // 0). It then follows the oval counterclockwise from its top point (-90 degrees) to its
        // left point; with 5 and 5 the oval is (0,0,10,10) and the arc goes from (5,0) to (0,5),
        // so close() ends where the path began.
        path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90, -90);
        path.close();
        bitCanvas.drawPath(path, maskPaint);
    }

    private void drawBottomLeftCorner(Canvas bitCanvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerHeight);
        path.lineTo(0, getHeight());
        path.lineTo(cornerWidth, getHeight());
        // Here the arc starts at the oval's bottom point (90 degrees) and sweeps clockwise to its
        // left point, landing back on the path's start.
        path.arcTo(new RectF(0, getHeight() - cornerHeight * 2, 0 + cornerWidth
                * 2, getHeight()), 90, 90);
        path.close();
        bitCanvas.drawPath(path, maskPaint);
    }

    private void drawBottomRightCorner(Canvas bitCanvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerHeight);
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, getHeight()
                - cornerHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        bitCanvas.drawPath(path, maskPaint);
    }

    private void drawTopRightCorner(Canvas bitCanvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(),
                cornerHeight * 2 + 0), -90, 90);
        path.close();
        bitCanvas.drawPath(path, maskPaint);
    }

}
