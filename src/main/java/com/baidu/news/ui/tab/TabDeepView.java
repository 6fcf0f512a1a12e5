/*
 * Draws an animated tab icon: day or night drawables supply the unselected, start and end
 * pictures, and this class adds a filled quadrilateral whose corners are set on a 60-unit grid
 * scaled to the picture rectangle, with one edge moving by a progress fraction. startFirstAnim
 * resets three progress fields inherited from the base view. It then chains 150 ms animators that
 * raise them to 1 one after another, invalidating on every frame so the view repaints with the new
 * values. Selection runs all three stages; deselection runs only the first two, yet the end
 * listener still sets all three fields to 1.
 */
package com.baidu.news.ui.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.baidu.news.R;

public class TabDeepView extends TabBaseView {

    public TabDeepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getTabIndex() {
        return 0;
    }

    @Override
    protected int getUnSelectedPicRes() {
        return R.drawable.tab_deep_unselect;
    }

    @Override
    protected int getStartRes() {
        return R.drawable.tab_deep_start;
    }

    @Override
    protected int getEndRes() {
        return R.drawable.tab_deep_end;
    }

    @Override
    protected int getNightUnSelectedPicRes() {
        return R.drawable.tab_deep_unselect_night;
    }

    @Override
    protected int getNightStartRes() {
        return R.drawable.tab_deep_start_night;
    }

    @Override
    protected int getNightEndRes() {
        return R.drawable.tab_deep_end_night;
    }

    @Override
    protected Path buildPath(float percent) {
        // Returns a vertical segment down the horizontal centre from one third to two thirds of
        // the picture height, and percent does not change it; for a 120 px square picture it runs
        // from (60, 40) to (60, 80).
        Path path = new Path();
        float w = mPicRect.width();
        float h = mPicRect.height();
        path.moveTo((w * 1) / 2, (h * 1) / 3);
        path.lineTo((w * 1) / 2, (h * 2) / 3);
        return path;
    }

    @Override
    protected void drawPath(Canvas canvas, float percent) {
        // Nothing is drawn at percent 0; otherwise each corner below is in units of a 60 by 60
        // grid and maps to pixels by multiplying by w / 60 or h / 60.
        if (percent != 0) {
            float w = mPicRect.width();
            float h = mPicRect.height();

            Path path = new Path();

            float[] point0 = new float[] { 13, 17 };
            float[] point1 = new float[] { 29, 27 };
            float[] point2 = new float[] { 47, 17 };
            float[] point3 = new float[] { 30.5f, 7 };

            // The half-dp corner rounding and the FILL style set below stay on the shared
            // mPathPaint after this call.
            mPathPaint.setPathEffect(new CornerPathEffect(dp2px(0.5f)));
            // filled shape that grows from the bottom edge as percent increases
            path.moveTo(point0[0] * w / 60, point0[1] * h / 60);
            path.lineTo(point1[0] * w / 60, point1[1] * h / 60);
            // The third corner slides from point1 toward point2 in proportion to percent; at
            // percent 0.5 it sits at grid (38, 22), halfway along.
            path.lineTo(point1[0] * w / 60 + (point2[0] - point1[0]) * w / 60 * percent, point1[1] * h / 60 - (point1[1] - point2[1]) * h / 60 * percent);
            // The fourth corner likewise slides from point0 toward point3 and reaches grid (21.75,
            // 12) at percent 0.5, so the edge between the two moving corners sweeps across the
            // shape.
            path.lineTo(point0[0] * w / 60 + (point3[0] - point0[0]) * w / 60 * percent, point0[1] * h / 60 - (h * (point0[1] - point3[1])) / 60 * percent);

            path.close();
            mPathPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, mPathPaint);
        }
    }

    @Override
    public void startFirstAnim(boolean select) {
        // Zeroing the progress fields and invalidating makes the view redraw the start state
        // before any animator ticks.
        mFirstAnimValue = 0f;
        mSecondAnimValue = 0f;
        mThirdAnimValue = 0f;

        invalidate();

        // Each animator is named one step ahead of the field it drives: secondAnim sets
        // mFirstAnimValue, thirdAnim sets mSecondAnimValue and fourthAnim sets mThirdAnimValue.
        ValueAnimator secondAnim = ValueAnimator.ofFloat(0, 1).setDuration(150);
        ValueAnimator thirdAnim = ValueAnimator.ofFloat(0, 1).setDuration(150);

        ValueAnimator fourthAnim = ValueAnimator.ofFloat(0, 1).setDuration(150);
        fourthAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        secondAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFirstAnimValue = (Float) animation.getAnimatedValue();
                invalidate();
            }

        });

        thirdAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSecondAnimValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        fourthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThirdAnimValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        mAnimSet = new AnimatorSet();
        mAnimSet.setInterpolator(new LinearInterpolator());
        if (select) {
            // update all value
            mAnimSet.play(secondAnim);
            // The stages run in sequence at 0–150 ms, 150–300 ms and 300–450 ms, so the whole
            // selection takes 450 ms.
            mAnimSet.play(thirdAnim).after(secondAnim);
            mAnimSet.play(fourthAnim).after(thirdAnim);
        } else {
            // update mFirstAnimValue and mSecondAnimValue only.
            mAnimSet.play(secondAnim);
            // This takes 300 ms in total, and mThirdAnimValue stays 0 while it runs.
            mAnimSet.play(thirdAnim).after(secondAnim);
        }
        mAnimSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Every field snaps to 1 when the set finishes, including mThirdAnimValue on the
                // deselect path, where no animator raised it; no invalidate follows here.
                mFirstAnimValue = 1;
                mSecondAnimValue = 1;
                mThirdAnimValue = 1;
            }

        });
        mAnimSet.start();
    }
}
