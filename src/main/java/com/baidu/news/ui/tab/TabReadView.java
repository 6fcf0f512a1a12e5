/*
 * Animates a tab icon that cross-fades from an unselected picture to a start and end picture pair
 * that slide diagonally apart, then grows a horizontal line and a vertical line on top of the end
 * picture. Four progress fields drive this: the three inherited from the base view plus
 * mFourthAnimValue declared here. startFirstAnim zeroes them and an AnimatorSet raises each to 1,
 * invalidating every frame, while drawSelecting and drawPath read them. The extra field is why the
 * selected-state check is overridden here, and the end listener sets all four fields to 1 when the
 * set finishes.
 */
package com.baidu.news.ui.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.baidu.news.R;

public class TabReadView extends TabBaseView {

    /**
     * Progress from 0 to 1 of the vertical line, driven by fifthAnim and kept alongside the three
     * inherited fields.
     */
    private float mFourthAnimValue;

    public TabReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getTabIndex() {
        return 0;
    }

    @Override
    protected int getUnSelectedPicRes() {
        return R.drawable.tab_read_unselect;
    }

    @Override
    protected int getStartRes() {
        return R.drawable.tab_read_start;
    }

    @Override
    protected int getEndRes() {
        return R.drawable.tab_read_end;
    }

    @Override
    protected int getNightUnSelectedPicRes() {
        return R.drawable.tab_read_unselect_night;
    }

    @Override
    protected int getNightStartRes() {
        return R.drawable.tab_read_start_night;
    }

    @Override
    protected int getNightEndRes() {
        return R.drawable.tab_read_end_night;
    }

    /**
     * Moves from the selecting state (2) to the selected state (1) once all animation values have reached 1.
     */
    @Override
    protected void checkStateSelectInDraw() {
        // Including mFourthAnimValue makes the switch wait for the vertical line as well as for
        // the three inherited stages.
        if (mState == STATE_SELECTING && mSecondAnimValue == 1f && mFirstAnimValue == 1f && mThirdAnimValue == 1f && mFourthAnimValue == 1f) {
            mState = STATE_SELECT;
        }
    }

    @Override
    protected Path buildPath(float percent) {
        Path path = new Path();
        float w = mPicRect.width();
        float h = mPicRect.height();
        // Returns a fixed vertical segment at the horizontal centre from one third to two thirds
        // of the height, whatever percent is.
        path.moveTo((w * 1) / 2, (h * 1) / 3);
        path.lineTo((w * 1) / 2, (h * 2) / 3);
        return path;
    }

    @Override
    protected void drawSelecting(Canvas canvas) {
        // mFirstAnimValue cross-fades the pictures: at 0.4 the alpha is 102, so the unselected
        // picture draws at 153 and the start and end pictures draw at 102. mSecondAnimValue
        // spreads them apart, and offset reaches half of 4 dp, that is 2 dp, at 1.
        int alpha = (int) (mFirstAnimValue * 255);
        float offset = (dp2px(4) / 2) * mSecondAnimValue;

        // unselected and showing
        mPicPaint.setAlpha(255 - alpha);
        canvas.drawBitmap(mBitmapUnSelected, 0, 0, mPicPaint);
        // start and ending picture
        mPicPaint.setAlpha(alpha);

        // start
        canvas.save();
        // The start picture shifts down and right by offset while the end picture shifts up and
        // left, so the two move 2 × offset apart along the diagonal.
        canvas.translate(offset, offset);
        canvas.drawBitmap(mBitmapStart, 0, 0, mPicPaint);
        canvas.restore();

        // end
        canvas.save();
        canvas.translate(-offset, -offset);
        canvas.drawBitmap(mBitmapEnd, 0, 0, mPicPaint);
        // Drawn inside the end picture's translation so the lines move with it; percent 0 skips
        // the full-length branch and leaves only the animated lines.
        drawPath(canvas, 0);
        canvas.restore();
    }

    @Override
    protected void drawPath(Canvas canvas, float percent) {
        float w = mPicRect.width();
        float h = mPicRect.height();

        float[] point0 = new float[] { 21, 26 };
        float[] point1 = new float[] { 39.5f, 26 };
        // The x of point2 and point3 is already in pixels (w / 2) and is used unscaled, while
        // their y values are grid units scaled by h / 60.
        float[] point2 = new float[] { w / 2, 18 };
        float[] point3 = new float[] { w / 2, 35 };

        if (percent == 1) {
            // At percent 1 both lines are drawn at full length, whatever the progress fields hold;
            // for a 120 px square picture the horizontal line runs from (42, 52) to (79, 52) and
            // the vertical line from (60, 36) to (60, 70).
            canvas.drawLine(point0[0] * w / 60, point0[1] * h / 60, point0[0] * w / 60 + (point1[0] * w / 60 - point0[0] * w / 60) * 1, point1[1] * h / 60, mPathPaint);
            canvas.drawLine(point2[0], point2[1] * h / 60, point3[0], point2[1] * h / 60 + (point3[1] * h / 60 - point2[1] * h / 60) * 1, mPathPaint);
        }

        // third: line 3: 21,26 - 39.5, 26
        // fourth: line 4: vertical line at the center, 18 - 35
        if (mThirdAnimValue != 0 || mFourthAnimValue != 0) {
            if (mThirdAnimValue > 0) {
                // The horizontal line grows rightward from point0; with the 120 px picture and
                // mThirdAnimValue at 0.5 it ends at x 60.5.
                canvas.drawLine(point0[0] * w / 60, point0[1] * h / 60, point0[0] * w / 60 + (point1[0] * w / 60 - point0[0] * w / 60) * mThirdAnimValue, point1[1] * h / 60, mPathPaint);
            }
            if (mFourthAnimValue > 0) {
                // The vertical line grows downward from grid y 18; at mFourthAnimValue 0.5 it ends
                // at y 53 in the 120 px example.
                canvas.drawLine(point2[0], point2[1] * h / 60, point3[0], point2[1] * h / 60 + (point3[1] * h / 60 - point2[1] * h / 60) * mFourthAnimValue, mPathPaint);
            }
        }
    }

    @Override
    public void startFirstAnim(boolean select) {
        // Zeroing all four fields, the extra one included, and then invalidating restarts the
        // drawing from its first frame.
        mFirstAnimValue = 0f;
        mSecondAnimValue = 0f;
        mThirdAnimValue = 0f;
        mFourthAnimValue = 0f;
        invalidate();

        ValueAnimator secondAnim = ValueAnimator.ofFloat(0, 1).setDuration(150);
        ValueAnimator thirdAnim = ValueAnimator.ofFloat(0, 1).setDuration(150);
        // fourthAnim (100 ms, linear) drives the horizontal line through mThirdAnimValue, and
        // fifthAnim (200 ms, accelerate-decelerate) drives the vertical line through
        // mFourthAnimValue.
        ValueAnimator fourthAnim = ValueAnimator.ofFloat(0, 1).setDuration(100);
        ValueAnimator fifthAnim = ValueAnimator.ofFloat(0, 1).setDuration(200);

        fourthAnim.setInterpolator(new LinearInterpolator());
        fifthAnim.setInterpolator(new AccelerateDecelerateInterpolator());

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

        fifthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFourthAnimValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        mAnimSet = new AnimatorSet();
        if (select) {
            // update all value
            mAnimSet.play(secondAnim);
            mAnimSet.play(thirdAnim).after(secondAnim);
            mAnimSet.play(fourthAnim).after(thirdAnim);
            // fifthAnim waits for both a 75 ms delay counted from the start of the set and the end
            // of thirdAnim at 300 ms. It therefore runs from 300 to 500 ms beside fourthAnim's 300
            // to 400 ms, and the selection finishes at 500 ms.
            mAnimSet.play(fifthAnim).after(75).after(thirdAnim);
        } else {
            // update mFirstAnimValue and mSecondAnimValue only.
            mAnimSet.play(secondAnim);
            // Deselection stops after 300 ms with both line fields still at 0.
            mAnimSet.play(thirdAnim).after(secondAnim);
        }
        mAnimSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // All four fields land at 1 when the set ends, so later draws see both lines
                // complete even on the deselect path, where no animator raised them; no invalidate
                // follows here.
                mFirstAnimValue = 1;
                mSecondAnimValue = 1;
                mThirdAnimValue = 1;
                mFourthAnimValue = 1;
            }

        });
        mAnimSet.start();
    }
}
