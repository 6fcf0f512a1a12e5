/*
 * An abstract animated tab icon with the same drawing as TabBaseView, but without night mode. It
 * has no AnimatorSet: each phase is started from the previous animator's end listener. The
 * transitional states are written as STATE_UNSELECT + 2 (selecting) and STATE_UNSELECT + 3
 * (unselecting). onDraw promotes them to final states once the progress values reach 1 and chooses
 * the draw routine.
 */
package com.baidu.common.ui.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * tab基础封装类
 * 封装了动画
 */
public abstract class TabBaseViewBAK extends View {

    public static final int STATE_UNSELECT = 0;
    public static final int STATE_SELECT = 1;
    /**
     * Holds 0 or 1 as the final states, or 2 and 3 while selecting or unselecting.
     */
    public int mState = STATE_UNSELECT;

    /**
     * Progress values from 0 to 1: the first drives the cross-fade, the second the slide and the
     * third the fraction of the path drawn.
     */
    private float firstAnimValue;
    private float secondAnimValue;
    protected float mThirdAnimValue;

    /**
     * Each start replaces these fields, and they are kept so that a request in the opposite
     * direction can cancel the running phases.
     */
    private ValueAnimator firstAnimator;
    private ValueAnimator secondAnimator;
    private ValueAnimator thirdAnimator;


    protected Paint mPathPaint;
    private Paint picPaint;
    protected RectF mPicRect = new RectF();
    private Bitmap startBitmap;
    private Bitmap endBitmap;
    private Bitmap unSelectedBitmap;

    public TabBaseViewBAK(Context context, AttributeSet attrs) {
        super(context, attrs);
        startBitmap = loadResFromId(getStartRes());
        endBitmap = loadResFromId(getEndRes());
        unSelectedBitmap = loadResFromId(getUnSelectedPicRes());

        mPicRect.set(0, 0, endBitmap.getWidth(), endBitmap.getHeight());

        initPaint();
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

    /**
     * 获取未选中状态的bitmap资源ID
     *
     * @return 未选中状态的bitmap资源ID
     */
    protected abstract int getUnSelectedPicRes();

    protected abstract Path buildPath(float factor);

    private Bitmap loadResFromId(int resID) {
        return BitmapFactory.decodeResource(getResources(), resID);
    }

    private void initPaint() {
        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setDither(true);

        mPathPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is 6 raw pixels and is not scaled by screen density.
        mPathPaint.setStrokeWidth(6);
        mPathPaint.setColor(0xffffffff);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);

        picPaint = new Paint();
        picPaint.setAntiAlias(true);
        picPaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is the end bitmap plus 4dp on each axis, leaving 2dp of slide room on
        // every side.
        setMeasuredDimension(endBitmap.getWidth() + dp2px(4), endBitmap.getHeight() + dp2px(4));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int offset = dp2px(4) / 2;
        canvas.save();
        canvas.translate(offset, offset);
        // There is no set end listener here, so promotion relies on each phase's final update
        // delivering exactly 1f, which a ValueAnimator gives when it ends normally.
        if (mState == STATE_UNSELECT + 2 && secondAnimValue == 1f && firstAnimValue == 1f && mThirdAnimValue == 1f) {
            mState = STATE_SELECT;
        }

        if (mState == STATE_UNSELECT + 3) {
            if (firstAnimValue == 1f && secondAnimValue == 1f) {
                mState = STATE_UNSELECT;
            }
        }

        switch (mState) {
            default:
                drawUnSelect(canvas);
                return;
            case STATE_SELECT:
                // Pinning the values to 1 keeps the resting selected look equal to the last
                // animation frame.
                secondAnimValue = 1f;
                firstAnimValue = 1f;
                mThirdAnimValue = 1f;
                drawSelecting(canvas);
                return;
            case STATE_UNSELECT + 2:
                drawSelecting(canvas);
                break;
            case STATE_UNSELECT + 3:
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
    private void drawSelecting(Canvas canvas) {
        // With the first value at 0.25, alpha is 63: the unselected bitmap fades to 192 while
        // start and end fade in at 63.
        int bitmapAlpha = (int) (255 * firstAnimValue);
        float translate = dp2px(4) / 2 * secondAnimValue;

        picPaint.setAlpha(255 - bitmapAlpha);
        canvas.drawBitmap(unSelectedBitmap, 0, 0, picPaint);

        picPaint.setAlpha(bitmapAlpha);
        canvas.save();
        canvas.translate(translate, translate);
        canvas.drawBitmap(startBitmap, 0, 0, picPaint);


        canvas.restore();


        canvas.save();
        canvas.translate(-translate, -translate);
        canvas.drawBitmap(endBitmap, 0, 0, picPaint);
        // The path moves with the end bitmap's translation and grows as mThirdAnimValue rises.
        drawPath(canvas, mThirdAnimValue);
        canvas.restore();

    }

    /**
     * 绘制未选中过程中的状态时的处理
     *
     * @param canvas
     */
    private void drawUnSelecting(Canvas canvas) {
        // The slide shrinks back to 0 while the first value runs. The second value then
        // cross-fades start and end out and the unselected bitmap in.
        float translate = dp2px(4) / 2 * (1 - firstAnimValue);
        int bitmapAlpha = (int) (255 * secondAnimValue);

        if (firstAnimValue >= 1) {
            picPaint.setAlpha(bitmapAlpha);
            canvas.drawBitmap(unSelectedBitmap, 0, 0, picPaint);
        }

        canvas.save();
        canvas.translate(translate, translate);

        picPaint.setAlpha(255 - bitmapAlpha);
        canvas.drawBitmap(startBitmap, 0, 0, picPaint);

        canvas.restore();

        canvas.save();
        canvas.translate(-translate, -translate);

        picPaint.setAlpha(255 - bitmapAlpha);
        canvas.drawBitmap(endBitmap, 0, 0, picPaint);
        // The full path stays visible during the slide back and is dropped once the first value
        // reaches 1.
        if (firstAnimValue < 1) drawPath(canvas, 1f);
        canvas.restore();
    }


    /**
     * 绘制动画过程中的路径
     *
     * @param canvas
     */
    protected void drawPath(Canvas canvas, float factor) {
        mPathPaint.setAlpha(0xff);
        Path orgPath = buildPath(factor);
        PathMeasure pathMeasure = new PathMeasure(orgPath, false);

        // Worked example: an 80px path at factor 0.5 keeps the first 40px.
        float stop = pathMeasure.getLength() * (factor * 100) / 100;
        Path dst = new Path();
        pathMeasure.getSegment(0, stop, dst, true);
        dst.rLineTo(0, 0);

        canvas.drawPath(dst, mPathPaint);

    }

    /**
     * 绘制未选中的bitmap
     *
     * @param canvas
     */
    private void drawUnSelect(Canvas canvas) {
        canvas.drawBitmap(unSelectedBitmap, 0, 0, null);
    }

    /**
     * 设置为选中状态
     */
    public void setSelectState() {
        // States 1 and 2 are ignored. Only the first two animators are cancelled because
        // unselecting never starts the third.
        if (mState != STATE_UNSELECT + 1 && mState != STATE_UNSELECT + 2) {
            if (mState == STATE_UNSELECT + 3 && firstAnimator != null && secondAnimator != null) {
                firstAnimator.cancel();
                secondAnimator.cancel();
            }
            // The state is set before the phases start because the end listeners read mState to
            // decide whether to chain the next phase.
            mState = STATE_UNSELECT + 2;
            startFirstAnim();
        }
    }

    /**
     * 设置为未选中态
     */
    public void setUnSelectState() {
        if (mState != STATE_UNSELECT && mState != STATE_UNSELECT + 3) {
            // Selecting may have reached its third phase, so all three animators are cancelled
            // here.
            if (mState == STATE_UNSELECT + 2 && firstAnimator != null && secondAnimator != null && thirdAnimator != null) {
                firstAnimator.cancel();
                secondAnimator.cancel();
                thirdAnimator.cancel();
            }
            mState = STATE_UNSELECT + 3;
            startFirstAnim();
        }
    }

    public void startFirstAnim() {
        firstAnimValue = 0f;
        secondAnimValue = 0f;
        mThirdAnimValue = 0f;
        // Each phase lasts 200ms with linear timing, so selecting takes 600ms in total and
        // unselecting 400ms.
        firstAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200);


        firstAnimator.setInterpolator(new LinearInterpolator());
        firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firstAnimValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        firstAnimator.start();

        firstAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A run cancelled midway ends with a value below 1 and does not chain. Chaining
                // also stops if the state is no longer transitional.
                if (mState == STATE_UNSELECT + 2 || mState == STATE_UNSELECT + 3) {
                    if (firstAnimValue >= 1) {
                        startSecondAnim();
                    }
                }
            }
        });
    }

    private void startSecondAnim() {
        secondAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
        secondAnimator.setInterpolator(new LinearInterpolator());
        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondAnimValue = (Float) animation.getAnimatedValue();
                invalidate();

            }
        });

        secondAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only selecting continues to the path phase. Unselecting stops here, and onDraw
                // then promotes to STATE_UNSELECT because the first and second values are both 1.
                if (mState == STATE_UNSELECT + 2) {
                    if (secondAnimValue >= 1) {
                        startThirdAnim();
                    }
                }
            }
        });


        secondAnimator.start();

    }

    private void startThirdAnim() {
        // The third phase has no end listener; onDraw promotes to STATE_SELECT once
        // mThirdAnimValue reaches 1.
        thirdAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
        thirdAnimator.setInterpolator(new LinearInterpolator());
        thirdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThirdAnimValue = (Float) animation.getAnimatedValue();
                invalidate();

            }
        });

        thirdAnimator.start();
    }

    /**
     * dp 转 px
     *
     * @param dpVal
     * @return
     */
    private int dp2px(int dpVal) {
        // The int parameter means only whole dp values can be passed, and the result is truncated
        // toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }


}
