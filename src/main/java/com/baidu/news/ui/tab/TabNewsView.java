/*
 * Tab icon for the tab at index 0 that fades from the unselected bitmap to split start and end
 * bitmaps and then draws two horizontal strokes. runSelectionAnimation resets four progress fields
 * and chains animators, each with its own progress listener. drawSelecting cross-fades and offsets
 * the bitmaps and draws the strokes from pathProgress and finalProgress through drawPartialPath.
 * settleSelectedState marks the tab selected only once every progress field has reached 1.
 */
package com.baidu.news.ui.tab;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.baidu.news.R;

public class TabNewsView extends AnimatedTabIconView {

    public TabNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected Path buildPath(float progress) {
        // No path is supplied; the strokes are drawn as lines in drawPartialPath instead.
        return null;
    }

    @Override
    protected void drawSelecting(Canvas canvas) {
        // Example: fadeProgress 0.5 gives alpha 127 after the int cast, so the unselected bitmap
        // is drawn at 128 and the other two at 127.
        int alpha = (int) (255 * fadeProgress);
        // Integer division: if dpToPx(4) is 9, thickSpace is 4.
        int thickSpace = dpToPx(4) / 2;
        // The start and end bitmaps move apart diagonally, each by up to half of dpToPx(4),
        // scaled by moveProgress.
        float THICK_OFFSET = thickSpace * moveProgress;
        bitmapPaint.setAlpha(255 - alpha);
        canvas.drawBitmap(unselectedBitmap, 0, 0, bitmapPaint);
        bitmapPaint.setAlpha(alpha);
        canvas.save();
        canvas.translate(THICK_OFFSET, THICK_OFFSET);
        canvas.drawBitmap(startBitmap, 0, 0, bitmapPaint);
        canvas.restore();
        canvas.save();
        canvas.translate(-THICK_OFFSET, -THICK_OFFSET);
        canvas.drawBitmap(endBitmap, 0, 0, bitmapPaint);
        // Called with 0 so only the pathProgress and finalProgress strokes are drawn, inside the
        // translation applied to the end bitmap.
        drawPartialPath(canvas, 0.0f);
        canvas.restore();
    }


    @Override
    protected void drawPartialPath(Canvas canvas, float progress) {
        float width = bounds.width();
        float height = bounds.height();
        // Endpoints are on a 60 x 60 grid scaled to the bounds: the first stroke runs from x 20 to
        // 39 at y 22, the second over the same x range at y 36.
        int[] startLinePoint = {20, 22};
        int[] endLinePoint = {39, 22};
        int[] startLinePoint1 = {20, 36};
        int[] endLinePoint1 = {39, 36};

        if (progress == 1.0f) {
            // Exactly 1 draws both strokes at full length.
            canvas.drawLine(width * startLinePoint[0] / 60f, height * startLinePoint[1] / 60f,
                    width * startLinePoint[0] / 60f + (width * endLinePoint[0] / 60f - width * startLinePoint[0] / 60f) * 1.0f, height * endLinePoint[1] / 60f,
                    brushPaint);

            canvas.drawLine(width * startLinePoint1[0] / 60f, height * startLinePoint1[1] / 60f,
                    width * startLinePoint1[0] / 60f + (width * endLinePoint1[0] / 60f - width * startLinePoint1[0] / 60f) * 1.0f, height * endLinePoint1[1] / 60f,
                    brushPaint);
        }

        // Nothing more to draw until one of the two stroke progresses is above 0.
        if (pathProgress == 0.0f && finalProgress == 0.0f) {
            return;
        }


        if (pathProgress > 0.0f) {
            // Example: width 120 gives x from 40 to 78; pathProgress 0.5 ends the top stroke at 40
            // + 38 * 0.5 = 59.
            canvas.drawLine(width * startLinePoint[0] / 60f, height * startLinePoint[1] / 60f,
                    width * startLinePoint[0] / 60f + (width * endLinePoint[0] / 60f - width * startLinePoint[0] / 60f) * pathProgress, height * endLinePoint[1] / 60f,
                    brushPaint);
        }

        if (finalProgress > 0.0f) {
            // finalProgress grows the lower stroke the same way, independently of pathProgress.
            canvas.drawLine(width * startLinePoint1[0] / 60f, height * startLinePoint1[1] / 60f,
                    width * startLinePoint1[0] / 60f + (width * endLinePoint1[0] / 60f - width * startLinePoint1[0] / 60f) * finalProgress, height * endLinePoint1[1] / 60f,
                    brushPaint);
        }

    }


    @Override
    protected int getStartRes() {
        return R.drawable.tab_news_start;
    }

    @Override
    protected int getEndRes() {
        return R.drawable.tab_news_end;
    }

    @Override
    protected int getUnSelectedPicRes() {
        return R.drawable.tab_news_unselect;
    }


    @Override
    protected int getNightStartRes() {
        return R.drawable.tab_news_start_night;
    }

    @Override
    protected int getNightEndRes() {
        return R.drawable.tab_news_end_night;
    }

    @Override
    protected int getNightUnSelectedPicRes() {
        return R.drawable.tab_news_unselect_night;
    }
    @Override
    protected int getTabIndex() {
        return 0;
    }


    @Override
    public void runSelectionAnimation(boolean extended) {

        this.fadeProgress = 0;
        this.moveProgress = 0;
        this.pathProgress = 0;
        this.finalProgress = 0;

        invalidate();

        // Durations are 150, 150, 70 and 200 ms; only the extended run uses the last two.
        ValueAnimator animator1 = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(150);
        ValueAnimator animator2 = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(150);
        ValueAnimator animator3 = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(70);
        ValueAnimator animator4 = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
        animator3.setInterpolator(new LinearInterpolator());
        animator4.setInterpolator(new LinearInterpolator());

        animator1.addUpdateListener(new NewsFirstProgressListener(this));
        animator2.addUpdateListener(new NewsSecondProgressListener(this));
        animator3.addUpdateListener(new NewsThirdProgressListener(this));
        animator4.addUpdateListener(new NewsFourthProgressListener(this));

        animatorSet = new AnimatorSet();
        if (extended) {
            animatorSet.play(animator1);
            animatorSet.play(animator2).after(animator1);
            animatorSet.play(animator3).after(animator2);
            // animator3 and animator4 both follow animator2; animator4 is also tied to a 130 ms
            // delay step created by Builder.after(long).
            animatorSet.play(animator4).after(animator2).after(130);
        } else {
            animatorSet.play(animator1);
            animatorSet.play(animator2).after(animator1);
        }

        animatorSet.addListener(new NewsEndListener(this));

        animatorSet.start();

    }



    @Override
    protected void settleSelectedState() {
        // Stays in its current state unless it is selecting and all four progress values are
        // exactly 1.
        if (state == STATE_SELECTING
                && moveProgress == 1.0f
                && fadeProgress == 1.0
                && pathProgress == 1.0f
                && finalProgress == 1.0f) {
            state = STATE_SELECTED;
        }
    }


}
