/*
 * Tab icon for the tab at index 1 that adds a drawn arc to the animated tab icon base. buildPath
 * and drawPartialPath both build the same lower arc of a circle of radius 8, centred horizontally
 * at 60/158 of the height. runSelectionAnimation resets the progress fields, then plays two or
 * three chained 150 ms animators, each with its own progress listener, and ends with a
 * MineEndListener.
 */
package com.baidu.news.ui.tab;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.baidu.news.R;

public class TabMineView extends AnimatedTabIconView {
    public TabMineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Path buildPath(float progress) {
        Path path = new Path();
        float width = bounds.width();
        float height = bounds.height();
        // Example: bounds of 60 x 158 give a centre of (30, 60) and a 16 x 16 arc box from (22,
        // 52) to (38, 68).
        float cx = width / 2, cy = height * 60.0f / 158.0f, r = 8;
        RectF rectF = new RectF(cx - r, cy - r, cx + r, cy + r);
        // Starts at 135 degrees (lower left) and sweeps -90, back through the bottom at 90 degrees
        // to 45 degrees (lower right).
        path.addArc(rectF, 135, -90);
        return path;
    }

    @Override
    protected void drawPartialPath(Canvas canvas, float progress) {
        float width = bounds.width();
        float height = bounds.height();
        brushPaint.setPathEffect(new CornerPathEffect(dpToPx(3)));
        float cx = width / 2, cy = height * 60.0f / 158.0f, r = 8;
        RectF rectF = new RectF(cx - r, cy - r, cx + r, cy + r);
        Path path = new Path();
        // Progress of exactly 1 draws the whole arc; the same path object then also receives the
        // partial arc below.
        if (progress == 1.0f) {
            path.addArc(rectF, 135, -90);
            canvas.drawPath(path, brushPaint);
        }

        if (pathProgress == 0.0f) {
            return;
        }
        // The sweep scales with pathProgress: at 0.5 it is -45, ending straight below the centre.
        path.addArc(rectF, 135, -90 * pathProgress);
        canvas.drawPath(path, brushPaint);
    }


    @Override
    protected int getStartRes() {
        return R.drawable.tab_mime_start;
    }

    @Override
    protected int getEndRes() {
        return R.drawable.tab_mime_end;
    }

    @Override
    protected int getUnSelectedPicRes() {
        return R.drawable.tab_mime_unselect;
    }

    @Override
    protected int getNightStartRes() {
        return R.drawable.tab_mime_start_night;
    }

    @Override
    protected int getNightEndRes() {
        return R.drawable.tab_mime_end_night;
    }

    @Override
    protected int getNightUnSelectedPicRes() {
        return R.drawable.tab_mime_unselect_night;
    }

    @Override
    protected int getTabIndex() {
        return 1;
    }


    @Override
    public void runSelectionAnimation(boolean extended) {

        this.fadeProgress = 0;
        this.moveProgress = 0;
        // All progress fields go back to 0 and the view redraws before the new run starts.
        this.pathProgress = 0;

        invalidate();

        ValueAnimator animator1 = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(150);
        ValueAnimator animator2 = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(150);
        ValueAnimator animator3 = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(150);
        animator3.setInterpolator(new AccelerateDecelerateInterpolator());

        animator1.addUpdateListener(new MineFirstProgressListener(this));
        animator2.addUpdateListener(new MineSecondProgressListener(this));
        animator3.addUpdateListener(new MineThirdProgressListener(this));

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());

        // Extended runs animator1, 2 and 3 one after another for 450 ms in total; otherwise only
        // the first two run, for 300 ms.
        if (extended) {
            animatorSet.play(animator1);
            animatorSet.play(animator2).after(animator1);
            animatorSet.play(animator3).after(animator2);
        } else {
            animatorSet.play(animator1);
            animatorSet.play(animator2).after(animator1);
        }

        animatorSet.addListener(new MineEndListener(this));
        animatorSet.start();
    }


}
