/*
 * Draws a tab icon that moves between an unselected bitmap and a selected look made of two offset
 * bitmaps and a stroked path built by the subclass. setSelectState and setUnSelectState put mState
 * into one of TabBaseView's transitional states and start a chain of separate 200 ms linear
 * ValueAnimators. Each animator's end listener starts the next one only while the state is still
 * transitional, and the third phase runs only when selecting. Update listeners store progress in
 * three fields and invalidate. onDraw moves the state to rest once the fields reach 1, then picks
 * the matching draw routine. The stroke uses a fixed pixel width and color.
 */
package com.baidu.news.ui.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.view.animation.LinearInterpolator;

public abstract class TabBaseViewBAK extends View {
    /**
     * Only the resting states are declared here; the transitional ones come from TabBaseView, so
     * mState holds values from both sets.
     */
    public static final int STATE_UNSELECT = 0;
    public static final int STATE_SELECT = 1;

    /**
     * Kept so a reverse transition can cancel them; each is null until its phase first starts and
     * is replaced on every later start.
     */
    private ValueAnimator firstAnimator;
    private ValueAnimator secondAnimator;
    private ValueAnimator thirdAnimator;

    /**
     * Progress of phases one and two, 0 to 1: the cross-fade or collapse, and the spread or
     * fade-back.
     */
    private float firstAnimValue;
    private float secondAnimValue;
    protected float mThirdAnimValue;

    public int mState = STATE_UNSELECT;
    protected RectF mPicRect = new RectF();
    private Bitmap startBitmap;
    private Bitmap endBitmap;

    private Bitmap unSelectedBitmap;
    protected Paint mPathPaint;
    private Paint picPaint;

    public TabBaseViewBAK(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These abstract getters run from the constructor, before any subclass field initializers.
        startBitmap = loadRes(getStartRes());
        endBitmap = loadRes(getEndRes());
        unSelectedBitmap = loadRes(getUnSelectedPicRes());
        // Bounds of the end bitmap; onMeasure sizes the view from the same bitmap.
        mPicRect.set(0, 0, endBitmap.getWidth(), endBitmap.getHeight());
        initPaint();
    }


    protected abstract int getStartRes();

    protected abstract int getEndRes();

    protected abstract int getUnSelectedPicRes();

    protected abstract Path buildPath(final float value);

    private Bitmap loadRes(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    private void initPaint() {
        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setDither(true);
        mPathPaint.setStyle(Paint.Style.STROKE);
        // A fixed 6 px white stroke, not scaled by screen density.
        mPathPaint.setStrokeWidth(6.0f);
        mPathPaint.setColor(Color.WHITE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);

        picPaint = new Paint();
        picPaint.setAntiAlias(true);
        picPaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the specs: always the end bitmap plus 4 dp in each dimension.
        setMeasuredDimension(endBitmap.getWidth() + dp2px(4), endBitmap.getHeight() + dp2px(4));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Offsets by half the margin so the layers shifted by up to half of 4 dp stay inside the
        // view.
        int move = dp2px(4) / 2;
        canvas.save();
        canvas.translate(move, move);
        // 动画执行完毕，更新状态
        if (mState == TabBaseView.STATE_SELECTING) {
            if (secondAnimValue == 1 && firstAnimValue == 1 && mThirdAnimValue == 1) {
                mState = STATE_SELECT;
            }
        }
        if (mState == TabBaseView.STATE_UNSELECTING) {
            if (firstAnimValue == 1 && secondAnimValue == 1) {
                mState = STATE_UNSELECT;
            }
        }
        switch (mState) {
            case STATE_SELECT:
                // Pins progress to 1 so the fully selected frame is drawn once the state is at
                // rest.
                secondAnimValue = firstAnimValue = mThirdAnimValue = 1;
                drawSelecting(canvas);
                return;
            case TabBaseView.STATE_SELECTING:
                drawSelecting(canvas);
                break;
            case TabBaseView.STATE_UNSELECTING:
                drawUnSelecting(canvas);
                break;
            case STATE_UNSELECT:
            default:
                drawUnSelect(canvas);
                return;
        }
        canvas.restore();
    }

    private void drawSelecting(Canvas canvas) {
        // The selected layers fade in as the unselected bitmap fades out. For example, a first
        // value of 0.6 gives alpha 153 and 102.
        int pathAlpha = (int) (firstAnimValue * 255);
        // dp2px(4) / 2 is integer division. At density 2 it gives 4, so the layers spread by up to
        // 4 px each way.
        float move = dp2px(4) / 2 * secondAnimValue;
        picPaint.setAlpha(255 - pathAlpha);
        canvas.drawBitmap(unSelectedBitmap, 0, 0, picPaint);
        picPaint.setAlpha(pathAlpha);
        canvas.save();
        canvas.translate(move, move);
        canvas.drawBitmap(startBitmap, 0, 0, picPaint);
        canvas.restore();
        canvas.save();
        canvas.translate(-move, -move);
        canvas.drawBitmap(endBitmap, 0, 0, picPaint);
        drawPath(canvas, mThirdAnimValue);
        canvas.restore();
    }

    private void drawUnSelecting(Canvas canvas) {
        // The spread collapses from full to 0 as phase one runs.
        float move = dp2px(4) / 2 * (1 - firstAnimValue);
        int pathAlpha = (int) (255 * secondAnimValue);
        // The unselected bitmap reappears only after phase one, fading in over phase two.
        if (firstAnimValue >= 1) {
            picPaint.setAlpha(pathAlpha);
            canvas.drawBitmap(unSelectedBitmap, 0, 0, picPaint);
        }

        canvas.save();
        canvas.translate(move, move);
        picPaint.setAlpha(255 - pathAlpha);
        canvas.drawBitmap(startBitmap, 0, 0, picPaint);
        canvas.restore();
        canvas.save();
        canvas.translate(-move, -move);
        picPaint.setAlpha(255 - pathAlpha);
        canvas.drawBitmap(endBitmap, 0, 0, picPaint);
        // The full path stays while the layers collapse and vanishes once phase one completes.
        if (firstAnimValue < 1) {
            drawPath(canvas, 1.0f);
        }
        canvas.restore();
    }

    protected void drawPath(Canvas canvas, final float value) {
        mPathPaint.setAlpha(255);
        Path path = buildPath(value);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        float percentage = value * 100.0f;
        // stop = length × value. For example, length 80 and value 0.5 give 40, and the segment
        // starts with a moveTo.
        float stop = length * percentage / 100.0f;
        Path dst = new Path();
        pathMeasure.getSegment(0, stop, dst, true);
        dst.rLineTo(0, 0);
        canvas.drawPath(dst, mPathPaint);
    }

    private void drawUnSelect(Canvas canvas) {
        // A null paint draws fully opaque, ignoring any alpha left on picPaint.
        canvas.drawBitmap(unSelectedBitmap, 0, 0, null);
    }

    /**
     * Ignored when already selected or selecting; an unselect in progress has its first two
     * animators cancelled only when both exist.
     */
    public void setSelectState() {
        if (mState == STATE_SELECT || mState == TabBaseView.STATE_SELECTING) {
            return;
        }
        if (mState == TabBaseView.STATE_UNSELECTING) {
            if (firstAnimator != null && secondAnimator != null) {
                firstAnimator.cancel();
                secondAnimator.cancel();
            }
        }
        // Set before startFirstAnim so the end listeners see a transitional state and keep the
        // chain going.
        mState = TabBaseView.STATE_SELECTING;
        startFirstAnim();
    }

    public void setUnSelectState() {
        if (mState == STATE_UNSELECT || mState == TabBaseView.STATE_UNSELECTING) {
            return;
        }
        if (mState == TabBaseView.STATE_SELECTING) {
            if (firstAnimator != null && secondAnimator != null && thirdAnimator != null) {
                firstAnimator.cancel();
                secondAnimator.cancel();
                thirdAnimator.cancel();
            }
        }
        // The chain stops after phase two here because the second end listener continues only
        // while selecting.
        mState = TabBaseView.STATE_UNSELECTING;
        startFirstAnim();
    }

    /**
     * Resets progress and starts phase one; there is no invalidate here, so the first update
     * triggers the redraw.
     */
    public void startFirstAnim() {
        firstAnimValue = 0;
        secondAnimValue = 0;
        mThirdAnimValue = 0;
        firstAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        LinearInterpolator interpolator = new LinearInterpolator();
        firstAnimator.setInterpolator(interpolator);
        firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firstAnimValue = (float) animation.getAnimatedValue();
                TabBaseViewBAK.this.invalidate();
            }
        });
        firstAnimator.start();
        firstAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Phase two starts only if the state is still transitional and phase one reached
                // 1, so an early stop leaves the chain halted.
                if (mState == TabBaseView.STATE_SELECTING || mState == TabBaseView.STATE_UNSELECTING) {
                    if (firstAnimValue >= 1) {
                        startSecondAnim();
                    }
                }
            }
        });
    }

    /**
     * Runs for both transitions; its end listener starts phase three only while selecting.
     */
    private void startSecondAnim() {
        secondAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        LinearInterpolator interpolator = new LinearInterpolator();
        secondAnimator.setInterpolator(interpolator);
        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondAnimValue = (float) animation.getAnimatedValue();
                TabBaseViewBAK.this.invalidate();
            }
        });
        secondAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mState == TabBaseView.STATE_SELECTING) {
                    if (secondAnimValue >= 1) {
                        startThirdAnim();
                    }
                }
            }
        });
        secondAnimator.start();
    }

    /**
     * Final phase, used only when selecting. It has no end listener; onDraw completes the
     * transition once mThirdAnimValue reaches 1.
     */
    private void startThirdAnim() {
        thirdAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        LinearInterpolator interpolator = new LinearInterpolator();
        thirdAnimator.setInterpolator(interpolator);
        thirdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThirdAnimValue = (float) animation.getAnimatedValue();
                TabBaseViewBAK.this.invalidate();
            }
        });
        thirdAnimator.start();
    }

    /**
     * Converts whole dp to pixels, truncating toward zero.
     */
    private int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

}
