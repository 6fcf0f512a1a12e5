/*
 * Supplies a tab view with six drawable resource ids and animates its selection: the unselected
 * picture fades out while the start and end pictures fade in and slide apart, then two horizontal
 * lines are drawn in from left to right. startFirstAnim drives four inherited progress fields from
 * 0 to 1, each animator callback invalidating the view. drawSelecting reads the first two fields
 * for the fade and the offset and calls drawPath, which reads the last two for the line lengths.
 * checkStateSelectInDraw moves mState from 2 to 1 once all four fields reach 1.
 */
package com.baidu.common.ui.tab;

import com.baidu.news.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;


public class TabNewsView extends TabBaseView {
    public TabNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getUnSelectedPicRes() {
        return R.drawable.tab_news_unselect;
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
    protected int getNightUnSelectedPicRes() {
        return R.drawable.tab_news_unselect_night;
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
    protected Path buildPath(float animValue) {
        return null;
    }

    @Override
    public void startFirstAnim(boolean firstEver) {
        mFirstAnimValue = 0f;
        mSecondAnimValue = 0f;
        mThirdAnimValue = 0f;
        mFourAnimValue = 0f;
        invalidate();
        final ValueAnimator firstAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(150);
        final ValueAnimator secondAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(150);
        // The first two animators keep ValueAnimator's default accelerate-decelerate interpolator
        // and no set-level interpolator is applied; the third and fourth are set to linear.
        final ValueAnimator thirdAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(70);
        final ValueAnimator fourAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        thirdAnim.setInterpolator(new LinearInterpolator());
        fourAnim.setInterpolator(new LinearInterpolator());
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
        fourAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFourAnimValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimSet = new AnimatorSet();
        AnimatorSet animatorSet = mAnimSet;
        if (firstEver) {
            animatorSet.play(firstAnim);
            animatorSet.play(secondAnim).after(firstAnim);
            animatorSet.play(thirdAnim).after(secondAnim);
            // The 130 ms delay is a separate timer that starts with the set, so it has elapsed by
            // the time the second animator ends at 300 ms; both line animators therefore start at
            // 300 ms, the first line completing at 370 ms and the second at 500 ms.
            animatorSet.play(fourAnim).after(secondAnim).after(130);
        } else {
            // Without firstEver only the fade and slide run, for 300 ms; the line values stay 0
            // during the run and are set to 1 by the end listener.
            animatorSet.play(firstAnim);
            animatorSet.play(secondAnim).after(firstAnim);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Also reached on cancel, so all four values finish at 1, which is what lets
                // checkStateSelectInDraw advance the state.
                mFirstAnimValue = 1f;
                mSecondAnimValue = 1f;
                mThirdAnimValue = 1f;
                mFourAnimValue = 1f;
            }
        });
        animatorSet.start();
    }

    @Override
    protected void checkStateSelectInDraw() {
        if (mState == 2 && mSecondAnimValue == 1 && mFirstAnimValue == 1 && mThirdAnimValue == 1 && mFourAnimValue == 1) {
            mState = 1;
        }
    }

    @Override
    protected void drawSelecting(Canvas canvas) {
        // The alphas are split so the two layers sum to 255; at mFirstAnimValue 0.5 the start and
        // end pictures get 127 and the unselected one 128.
        int picFirstAlpha = (int) (mFirstAnimValue * 255);
        // Half of 4 dp scaled by the second progress; the start picture moves down-right and the
        // end picture up-left by this amount, so at 1 they end 4 dp apart on each axis.
        float startXAndY = dp2px(4f) / 2 * mSecondAnimValue;
        mPicPaint.setAlpha(255 - picFirstAlpha);
        canvas.drawBitmap(mBitmapUnSelected, 0, 0, mPicPaint);

        mPicPaint.setAlpha(picFirstAlpha);
        canvas.save();
        canvas.translate(startXAndY, startXAndY);
        canvas.drawBitmap(mBitmapStart, 0, 0, mPicPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(-startXAndY, -startXAndY);
        canvas.drawBitmap(mBitmapEnd, 0, 0, mPicPaint);
        // Drawn inside the end picture's translation so the lines move with it; passing 0 skips
        // the full-line branch, so only the animated lines appear here.
        drawPath(canvas, 0);
        canvas.restore();
    }

    @Override
    protected void drawPath(Canvas canvas, float mFifthAnimValue) {
        float w = mPicRect.width();
        float h = mPicRect.height();
        // Grid coordinates on a 60-unit scale, mapped by w / 60 and h / 60: the two lines run from
        // x 20 to 39 at y 22 and at y 36.
        int[] start = new int[]{20, 22};
        int[] end = new int[]{39, 22};
        int[] start2 = new int[]{20, 36};
        int[] end2 = new int[]{39, 36};

        if (mFifthAnimValue == 1) {
            canvas.drawLine(start[0] * w / 60, start[1] * h / 60, start[0] * w / 60 + (end[0] * w / 60 - start[0] * w / 60) * 1, end[1] * h / 60, mPathPaint);
            canvas.drawLine(start2[0] * w / 60, start2[1] * h / 60, start2[0] * w / 60 + (end2[0] * w / 60 - start2[0] * w / 60) * 1, end2[1] * h / 60, mPathPaint);
        }
        if (mThirdAnimValue != 0 || mFourAnimValue != 0) {
            // 画线
            if (mThirdAnimValue > 0) {
                // The right end moves from grid x 20 toward 39 with progress; at 0.5 it is at
                // 29.5, which is 59 pixels when w = 120.
                canvas.drawLine(start[0] * w / 60, start[1] * h / 60, start[0] * w / 60 + (end[0] * w / 60 - start[0] * w / 60) * mThirdAnimValue, end[1] * h / 60, mPathPaint);
            }
            if (mFourAnimValue > 0) {
                canvas.drawLine(start2[0] * w / 60, start2[1] * h / 60, start2[0] * w / 60 + (end2[0] * w / 60 - start2[0] * w / 60) * mFourAnimValue, end2[1] * h / 60, mPathPaint);
            }
        }
    }
}
