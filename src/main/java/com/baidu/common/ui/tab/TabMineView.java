/*
 * Supplies a tab view with six drawable resource ids for day and night pictures and draws a
 * quarter-circle arc over them, centered horizontally at 60/158 of the picture height.
 * startFirstAnim chains 150 ms animators that drive the inherited progress fields from 0 to 1,
 * invalidating on every frame. drawPath reads mThirdAnimValue to sweep the arc in while the third
 * step runs.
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
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;


public class TabMineView extends TabBaseView {
    public TabMineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getUnSelectedPicRes() {
        return R.drawable.tab_mime_unselect;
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
    protected int getNightUnSelectedPicRes() {
        return R.drawable.tab_mime_unselect_night;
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
    protected Path buildPath(float animValue) {
        Path path = new Path();
        float w = mPicRect.width();
        float h = mPicRect.height();
        final RectF oval = new RectF(w / 2 - 8, h * 60 / 158 - 8, w / 2 + 8, h * 60 / 158 + 8);
        path.addArc(oval, 135, -90);
        return path;
    }

    @Override
    protected void drawPath(Canvas canvas, float mFifthAnimValue) {
        float w = mPicRect.width();
        float h = mPicRect.height();
        // The 3 dp corner effect is set on the shared mPathPaint and stays on it after this call.
        mPathPaint.setPathEffect(new CornerPathEffect(dp2px(3f)));
        final RectF oval = new RectF(w / 2 - 8, h * 60 / 158 - 8, w / 2 + 8, h * 60 / 158 + 8);
        Path path = new Path();
        // With progress exactly 1 the whole arc is drawn regardless of mThirdAnimValue.
        if (mFifthAnimValue == 1) {
            path.addArc(oval, 135, -90);
            canvas.drawPath(path, mPathPaint);
        }
        if (mThirdAnimValue != 0) {
            // The arc is appended to the same path, so when both branches run, the full arc is
            // drawn again along with the partial one; at mThirdAnimValue 0.5 the sweep is -45,
            // ending at the bottom point (90 degrees).
            path.addArc(oval, 135, -90 * mThirdAnimValue);
            canvas.drawPath(path, mPathPaint);
        }
    }

    @Override
    public void startFirstAnim(boolean firstEver) {
        // Reset before the animators are built so the frame after invalidate shows zero progress.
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
        mAnimSet = new AnimatorSet();
        AnimatorSet animatorSet = mAnimSet;
        mAnimSet.setInterpolator(new LinearInterpolator());
        // When firstEver is false the third animator never runs, so the arc is not swept in during
        // the animation and mThirdAnimValue only becomes 1 in the end listener.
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
                // Runs on cancel as well as on normal completion, leaving every value at 1.
                mFirstAnimValue = 1f;
                mSecondAnimValue = 1f;
                mThirdAnimValue = 1f;
            }
        });
        animatorSet.start();
    }
}
