/*
 * An abstract tab icon that animates between an unselected bitmap and a selected look, in which a
 * start and an end bitmap slide apart and a stroked path is traced along its length. Subclasses
 * supply the day and night bitmap resource IDs and the path. The base class decodes the bitmaps,
 * sizes itself from the end bitmap and draws according to mState. setSelectState and
 * setUnSelectState move mState into a transitional state and call startFirstAnim. That method's
 * ValueAnimators write 0..1 progress fields and invalidate, and onDraw reads those fields and
 * promotes a finished transition to its final state. setNightMode and setDayMode reload the
 * bitmaps and the stroke color.
 */
package com.baidu.common.ui.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * tab基础封装类
 * 封装了动画
 */
public abstract class TabBaseView extends View {

    /**
     * These are the final states. The transitional values 2 and 3 below exist only while an
     * animation is running.
     */
    public static final int STATE_UNSELECT = 0;
    public static final int STATE_SELECT = 1;

    /**
     * 动画中状态
     */
    protected static final int STATE_SELECTING = 2;

    /**
     * 反向动画中
     */
    protected static final int STATE_UNSELECTING = 3;

    protected static final int VALUE_MOVE = 4;


    /**
     * Holds one of the four STATE_ constants. It is written by the two setters and also by onDraw
     * when it promotes a finished transition.
     */
    public int mState = STATE_UNSELECT;

    /**
     * Each progress value runs from 0 to 1. The first drives the cross-fade, the second the slide
     * offset and the third the fraction of the path drawn. The shown code assigns mFourAnimValue
     * only in the STATE_SELECT draw.
     */
    protected float mFirstAnimValue;
    protected float mSecondAnimValue;
    protected float mThirdAnimValue;
    protected float mFourAnimValue;
    /**
     * Holds the most recently started set, so that a request in the opposite direction can cancel
     * it.
     */
    protected AnimatorSet mAnimSet;

    protected Paint mPathPaint;
    protected Paint mPicPaint;
    protected RectF mPicRect = new RectF();
    protected Bitmap mBitmapStart;
    protected Bitmap mBitmapEnd;
    protected Bitmap mBitmapUnSelected;
    protected int mDayColor;
    protected int mBlackColor;

    public TabBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These abstract getters run during the superclass constructor, before any subclass field
        // is initialized, so they must return values that do not depend on subclass state.
        mBitmapStart = loadResFromId(getStartRes());
        mBitmapEnd = loadResFromId(getEndRes());
        mBitmapUnSelected = loadResFromId(getUnSelectedPicRes());

        mPicRect.set(0, 0, mBitmapEnd.getWidth(), mBitmapEnd.getHeight());
        mDayColor = 0xffffffff;
        mBlackColor = Color.parseColor("#666666");

        // initPaint reads mDayColor, so it has to run after that color is assigned above.
        initPaint();
    }

    /**
     * The bitmaps are swapped in place, so a running animation carries on and uses the new images
     * from its next frame.
     */
    public void setNightMode() {
        mBitmapStart = loadResFromId(getNightStartRes());
        mBitmapEnd = loadResFromId(getNightEndRes());
        mBitmapUnSelected = loadResFromId(getNightUnSelectedPicRes());
        mPathPaint.setColor(mBlackColor);
        invalidate();
    }

    public void setDayMode() {
        mBitmapStart = loadResFromId(getStartRes());
        mBitmapEnd = loadResFromId(getEndRes());
        mBitmapUnSelected = loadResFromId(getUnSelectedPicRes());
        mPathPaint.setColor(mDayColor);
        invalidate();
    }

    /**
     * 获取开始状态的bitmap资源ID
     *
     * @return 开始状态的bitmap资源ID
     */
    protected abstract int getStartRes();

    /**
     * 获取结束状态的bitmap资源ID
     *
     * @return 结束状态的bitmap资源ID
     */
    protected abstract int getEndRes();

    protected abstract int getNightStartRes();

    protected abstract int getNightEndRes();
    /**
     * 获取未选中状态的bitmap资源ID
     *
     * @return 未选中状态的bitmap资源ID
     */
    protected abstract int getUnSelectedPicRes();

    protected abstract int getNightUnSelectedPicRes();

    /**
     * Returns the complete path for the given factor; drawPath then keeps only the first factor
     * fraction of that path's length.
     */
    protected abstract Path buildPath(float factor);

    /**
     * Each call decodes a new Bitmap, so every switch between day and night allocates three fresh
     * bitmaps.
     */
    protected Bitmap loadResFromId(int resID) {
        return BitmapFactory.decodeResource(getResources(), resID);
    }

    protected void initPaint() {
        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setDither(true);

        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(dp2px(2));
        mPathPaint.setColor(mDayColor);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);

        mPicPaint = new Paint();
        mPicPaint.setAntiAlias(true);
        mPicPaint.setDither(true);
        mPicPaint.setFilterBitmap(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden. The extra 4dp gives 2dp of room on each side
        // for the slide. At density 2, a 48px bitmap yields 56px.
        setMeasuredDimension(mBitmapEnd.getWidth() + dp2px(4), mBitmapEnd.getHeight() + dp2px(4));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 在 draw 方法中判断状态
     */
    protected void checkStateSelectInDraw() {
        // 当且仅当所有的动画都已经执行完成之后 认为是 select 状态
        if (mState == STATE_SELECTING && mSecondAnimValue == 1f && mFirstAnimValue == 1f && mThirdAnimValue == 1f) {
            // Promotion happens while drawing rather than in an animator callback. The set's end
            // listener forces all three values to 1, so the next frame after completion promotes
            // the state.
            mState = STATE_SELECT;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // dp2px returns an int and the division is integer division; at density 3, dp2px(4) is 12
        // and the offset is 6, which centers the bitmap in the padded size.
        int offset = dp2px(4) / 2;
        canvas.save();
        canvas.translate(offset, offset);

        // Transitional states are resolved before the switch, so a finished animation is drawn in
        // its final state in the same frame. Unselecting needs only the first two values because
        // its set never plays the third animator.
        checkStateSelectInDraw();
        if (mState == STATE_UNSELECTING) {
            if (mFirstAnimValue == 1f && mSecondAnimValue == 1f) {
                mState = STATE_UNSELECT;
            }
        }

        switch (mState) {
            // STATE_UNSELECT, or any other unmatched value, draws only the static unselected
            // bitmap.
            default:
                drawUnSelect(canvas);
                return;
            case STATE_SELECT:
                // Pinning every value to 1 and reusing drawSelecting makes the resting selected
                // look identical to the last frame of the animation.
                mSecondAnimValue = 1f;
                mFirstAnimValue = 1f;
                mThirdAnimValue = 1f;
                mFourAnimValue = 1f;
                drawSelecting(canvas);
                return;
            case STATE_SELECTING:
                drawSelecting(canvas);
                break;
            case STATE_UNSELECTING:
                drawUnSelecting(canvas);
                break;
        }

        canvas.restore();
    }

    /**
     * 绘制选中中的状态时
     *
     * @param canvas
     */
    protected void drawSelecting(Canvas canvas) {
        // Example with density 2 and both values at 0.5: alpha is 127, so the unselected bitmap is
        // drawn at 128 while start and end are drawn at 127. The translate is 4 × 0.5 = 2px,
        // moving start down-right and end up-left.
        int bitmapAlpha = (int) (255 * mFirstAnimValue);
        float translate = dp2px(4) / 2 * mSecondAnimValue;

        mPicPaint.setAlpha(255 - bitmapAlpha);
        canvas.drawBitmap(mBitmapUnSelected, 0, 0, mPicPaint);

        mPicPaint.setAlpha(bitmapAlpha);
        canvas.save();
        canvas.translate(translate, translate);
        canvas.drawBitmap(mBitmapStart, 0, 0, mPicPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(-translate, -translate);
        canvas.drawBitmap(mBitmapEnd, 0, 0, mPicPaint);
        // The path is drawn inside the end bitmap's translation so it moves with that image. A
        // third value of 0 draws no path.
        drawPath(canvas, mThirdAnimValue);
        canvas.restore();
    }

    /**
     * 绘制未选中过程中的状态时的处理
     *
     * @param canvas
     */
    protected void drawUnSelecting(Canvas canvas) {
        // This reverses the select animation: as the first value goes from 0 to 1, the slide
        // shrinks from the full offset back to 0. The second value then fades start and end out
        // and the unselected bitmap in.
        float translate = dp2px(4) / 2 * (1 - mFirstAnimValue);
        int bitmapAlpha = (int) (255 * mSecondAnimValue);

        // The unselected image appears only once the slide back has finished.
        if (mFirstAnimValue >= 1) {
            mPicPaint.setAlpha(bitmapAlpha);
            canvas.drawBitmap(mBitmapUnSelected, 0, 0, mPicPaint);
        }

        canvas.save();
        canvas.translate(translate, translate);
        mPicPaint.setAlpha(255 - bitmapAlpha);
        canvas.drawBitmap(mBitmapStart, 0, 0, mPicPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(-translate, -translate);
        mPicPaint.setAlpha(255 - bitmapAlpha);
        canvas.drawBitmap(mBitmapEnd, 0, 0, mPicPaint);
        // The path is kept fully drawn while the images slide back, and it disappears once the
        // first value reaches 1.
        if (mFirstAnimValue < 1) drawPath(canvas, 1f);
        canvas.restore();
    }


    /**
     * 绘制动画过程中的路径
     *
     * @param canvas
     */
    protected void drawPath(Canvas canvas, float factor) {
        // With a factor of 0, as at the start of selecting, the path is never built.
        if (factor != 0f) {
            mPathPaint.setAlpha(0xff);
            Path orgPath = buildPath(factor);
            PathMeasure pathMeasure = new PathMeasure(orgPath, false);
            // The expression reduces to length × factor; a 60px path at 0.25 stops at 15px.
            float stop = pathMeasure.getLength() * (factor * 100) / 100;
            Path dst = new Path();
            // Passing true as the last argument makes the extracted piece begin with a move to its
            // own starting point.
            pathMeasure.getSegment(0, stop, dst, true);
            dst.rLineTo(0, 0);
            canvas.drawPath(dst, mPathPaint);
        }
    }

    /**
     * 绘制未选中的bitmap
     *
     * @param canvas
     */
    protected void drawUnSelect(Canvas canvas) {
        // A null paint draws at full opacity, whatever alpha the animation left on mPicPaint.
        canvas.drawBitmap(mBitmapUnSelected, 0, 0, null);
    }

    /**
     * 设置为选中状态
     */
    public void setSelectState() {
        // Calls made while already selected or selecting are ignored, so repeated taps do not
        // restart the animation.
        if (mState != STATE_SELECT && mState != STATE_SELECTING) {

            if (mState == STATE_UNSELECTING && mAnimSet != null) {
                // Cancelling also fires the set's end listener, which sets the values to 1.
                // startFirstAnim then resets them to 0, so this order must be kept.
                mAnimSet.cancel();
            }

            mState = STATE_SELECTING;

            startFirstAnim(true);
        }
    }

    /**
     * 设置为未选中状态
     * STATE_UNSELECT
     * STATE_UNSELECTING
     */
    public void setUnSelectState() {
        if (mState != STATE_UNSELECT && mState != STATE_UNSELECTING) {

            if (mState == STATE_SELECTING && mAnimSet != null) {
                mAnimSet.cancel();
            }

            mState = STATE_UNSELECTING;

            startFirstAnim(false);
        }
    }

    public void startFirstAnim(boolean isSelectedState) {
        // The reset and invalidate happen before the animators start, so the first frame shows the
        // beginning of the transition instead of the previous state's values.
        mFirstAnimValue = 0f;
        mSecondAnimValue = 0f;
        mThirdAnimValue = 0f;
        invalidate();

        // Selecting plays the animators in sequence for 150 + 150 + 200 = 500ms. Unselecting plays
        // only the first two, for 300ms.
        ValueAnimator firstAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(150);
        ValueAnimator secondAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(150);
        ValueAnimator thirdAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
        thirdAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFirstAnimValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSecondAnimValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        thirdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThirdAnimValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        mAnimSet = new AnimatorSet();
        mAnimSet.setInterpolator(new LinearInterpolator());
        if (isSelectedState) {
            mAnimSet.play(firstAnimator);
            mAnimSet.play(secondAnimator).after(firstAnimator);
            mAnimSet.play(thirdAnimator).after(secondAnimator);
        } else {
            mAnimSet.play(firstAnimator);
            mAnimSet.play(secondAnimator).after(firstAnimator);
        }

        // This forces every value to exactly 1, so that onDraw's equality checks succeed. It runs
        // on cancel as well as on normal completion.
        mAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFirstAnimValue = 1f;
                mSecondAnimValue = 1f;
                mThirdAnimValue = 1f;
            }
        });

        mAnimSet.start();
    }

    /**
     * dp 转 px
     *
     * @param dpVal
     * @return
     */
    protected int dp2px(float dpVal) {
        // The cast to int truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }


}
