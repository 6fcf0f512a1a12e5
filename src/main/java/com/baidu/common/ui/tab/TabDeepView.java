/*
 * Supplies a tab view with six drawable resource ids (unselected, start and end pictures, in a day
 * set and a night set) and the shapes drawn over them. drawPath paints a filled quadrilateral that
 * grows with its progress argument, on a 60-by-60 grid scaled to the width and height of mPicRect.
 * startFirstAnim resets the three inherited progress fields to zero and runs chained animators
 * that push them back to 1, invalidating on every frame so the view redraws.
 */
package com.baidu.common.ui.tab;

import com.baidu.news.R;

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


public class TabDeepView extends TabBaseView {
    public TabDeepView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    protected Path buildPath(float animValue) {
        Path path = new Path();
        float w = mPicRect.width();
        float h = mPicRect.height();
        path.moveTo(w / 2, h * 1 / 3);
        path.lineTo(w / 2, h * 2 / 3);
        return path;
    }

    @Override
    protected void drawPath(Canvas canvas, float mFifthAnimValue) {
        // A progress of exactly 0 draws nothing.
        if (mFifthAnimValue != 0) {
            float w = mPicRect.width();
            float h = mPicRect.height();
            Path path = new Path();
            // Points are in grid units from 0 to 60 on each axis and are scaled by w / 60 and h /
            // 60; with w = 120, start maps to 26 pixels across.
            float[] start = new float[]{13, 17};
            float[] center = new float[]{29, 27};
            float[] end = new float[]{47, 17};
            float[] top = new float[]{30.5f, 7};
            // These settings stay on the shared mPathPaint after this call, so any later drawing
            // with it uses the half-dp rounded corners and fill style.
            mPathPaint.setPathEffect(new CornerPathEffect(dp2px(0.5f)));
            path.moveTo(start[0] * w / 60, start[1] * h / 60);
            path.lineTo(center[0] * w / 60, center[1] * h / 60);
            // The third and fourth corners slide from center toward end and from start toward top
            // as progress rises; at 0.5 they sit at grid (38, 22) and (21.75, 12), at 0 the shape
            // collapses onto the start-center line, and at 1 it is the full start, center, end,
            // top quadrilateral.
            path.lineTo(center[0] * w / 60 + (end[0] - center[0]) * w / 60 * mFifthAnimValue, center[1] * h / 60 - (center[1] - end[1]) * h / 60 * mFifthAnimValue);
            path.lineTo(start[0] * w / 60 + (top[0] - start[0]) * w / 60 * mFifthAnimValue, start[1] * h / 60 - (start[1] - top[1]) * h / 60 * mFifthAnimValue);
            path.close();
            mPathPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, mPathPaint);
        }
    }

    @Override
    public void startFirstAnim(boolean firstEver) {
        // Zeroing the progress and invalidating first makes the next frame start from the
        // beginning even if an earlier run left the values at 1.
        mFirstAnimValue = 0f;
        mSecondAnimValue = 0f;
        mThirdAnimValue = 0f;
        invalidate();
        final ValueAnimator firstAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(150);
        final ValueAnimator secondAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(150);
        final ValueAnimator thirdAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(150);
        thirdAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        firstAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFirstAnimValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        secondAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSecondAnimValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });


        thirdAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThirdAnimValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Each call builds a new set and stores it in mAnimSet, replacing the previous reference
        // without cancelling the set it held.
        mAnimSet = new AnimatorSet();
        AnimatorSet animatorSet = mAnimSet;
        mAnimSet.setInterpolator(new LinearInterpolator());
        // A first-ever run chains all three 150 ms animators back to back for 450 ms; otherwise
        // only the first two run, for 300 ms, and mThirdAnimValue stays 0 until the end listener.
        if (firstEver) {
            animatorSet.play(firstAnim);
            animatorSet.play(secondAnim).after(firstAnim);
            animatorSet.play(thirdAnim).after(secondAnim);
        } else {
            animatorSet.play(firstAnim);
            animatorSet.play(secondAnim).after(firstAnim);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The set also ends after a cancel, so these snap every value to 1 in either case;
                // no invalidate is issued here, so the finished state shows on the next redraw.
                mFirstAnimValue = 1f;
                mSecondAnimValue = 1f;
                mThirdAnimValue = 1f;
            }
        });
        animatorSet.start();
    }
}
