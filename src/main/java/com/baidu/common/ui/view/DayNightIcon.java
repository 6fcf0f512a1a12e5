/*
 * Draws a day or night icon and animates the switch between them: the outgoing bitmap turns 60
 * degrees and fades out, then the incoming one fades in while turning from 300 to 360 degrees.
 * startDayToNight and startNightToDay set a transitional state and start an AnimatorSet whose four
 * ValueAnimators write progress fields and call invalidate. onDraw reads the state and those
 * fields, and advanceState moves to the resting state once settling reaches 1. A listener is told
 * when the fade-out ends, and saved instance state keeps only the resting state.
 */
package com.baidu.common.ui.view;

import com.baidu.news.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;


public class DayNightIcon extends View {
    public interface OnModeChangeListener {
        void onModeChanged(boolean isNightToDay);
    }

    private Paint paint; //画笔
    public static final int STATE_DAY = 0; //当前状态为白天
    public static final int STATE_NIGHT = 1; //当前状态为夜间
    public static final int STATE_DAY_TO_NIGHT = 2; //白天到夜间
    public static final int STATE_NIGHT_TO_DAY = 3; //夜间到白天
    /**
     * Cycles DAY -> DAY_TO_NIGHT -> NIGHT -> NIGHT_TO_DAY -> DAY; the transitional values are left
     * only by advanceState, the setState methods, or saving instance state.
     */
    private int state = STATE_DAY; //当前状态

    private Bitmap nightBitmap; //夜间模式图标bitmap
    private Bitmap dayBitmap; //白天模式图标bitmap
    /**
     * Each progress field runs from 0 to 1, is written by one animator in startAnimation, and is
     * set back to 0 by resetProgress.
     */
    private float rotateProgress; //旋转进度
    private float fadeOutProgress; //隐藏进度
    private float fadeInProgress; //显示进度
    private float settleProgress; //复位进度

    private RectF bounds; //图像绘制区域

    private AnimatorSet animatorSet; //动画集合

    private OnModeChangeListener modeListener; //模式变换监听器

    public void setOnChangeModeListener(OnModeChangeListener l) {
        modeListener = l;
    }

    private static String KEY_STATE = "key_state"; //保存的状态key表示
    private static String KEY_ORIGIN = "key_origin"; //原始数据key表示

    /**
     * Both bitmaps are decoded once here; onMeasure falls back to the day bitmap's size, so that
     * bitmap must decode before the first measure.
     */
    public DayNightIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        nightBitmap = decodeBitmap(R.drawable.night);
        dayBitmap = decodeBitmap(R.drawable.day);
        initPaint();
    }

    /**
     * 加载图片
     */
    private Bitmap decodeBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    /**
     * 夜间到白天
     */
    public void startNightToDay() {
        // Returns unless the icon is resting at night, so calls during any animation neither
        // restart nor reverse it.
        if (state == STATE_NIGHT_TO_DAY || state == STATE_DAY || state == STATE_DAY_TO_NIGHT) {
            return;
        }
        state = STATE_NIGHT_TO_DAY;
        startAnimation();
    }

    /**
     * 设置白天模式
     */
    public void setStateDay() {
        // Jumps to the resting state without animating; a running AnimatorSet is not cancelled,
        // but resting states draw at full alpha and ignore the progress fields.
        this.state = STATE_DAY;
        invalidate();
    }

    /**
     * 设置夜间模式
     */
    public void setStateNight() {
        this.state = STATE_NIGHT;
        invalidate();
    }

    /**
     * 白天到夜间
     */
    public void startDayToNight() {
        // Returns unless the icon is resting in the day state, which mirrors the guard in
        // startNightToDay.
        if (state == STATE_DAY_TO_NIGHT || state == STATE_NIGHT || state == STATE_NIGHT_TO_DAY) {
            return;
        }
        state = STATE_DAY_TO_NIGHT;
        startAnimation();
    }

    /**
     * 重置动画进度
     */
    private void resetProgress() {
        settleProgress = 0;
        fadeInProgress = 0;
        fadeOutProgress = 0;
        rotateProgress = 0;
    }

    /**
     * 开始变换动画
     */
    private void startAnimation() {
        // Clearing the fields first matters because settleProgress is still 1 from the last run,
        // and advanceState would otherwise end the new transition on its first draw.
        resetProgress();
        Animator startAn = ValueAnimator.ofFloat(0, 1).setDuration(200);
        Animator endAn = ValueAnimator.ofFloat(0, 1).setDuration(100);
        Animator startFadeInAn = ValueAnimator.ofFloat(0, 1).setDuration(100);
        Animator endFadeAn = ValueAnimator.ofFloat(0, 1).setDuration(200);
        ((ValueAnimator) startAn).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ((ValueAnimator) endAn).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeOutProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Fires when the fade-out finishes at 200 ms, while the state is still transitional, so
        // isNightToDay reports which switch is under way.
        endAn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (modeListener != null) {
                    modeListener.onModeChanged(state == STATE_NIGHT_TO_DAY);
                }
            }
        });
        ((ValueAnimator) startFadeInAn)
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        fadeInProgress = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
        ((ValueAnimator) endFadeAn).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                settleProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animatorSet = new AnimatorSet();
        // The set's interpolator applies to every child animator, so each progress value grows
        // evenly with time.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(startAn);
        // Timeline from the start: rotate out 0–200 ms, fade out 100–200 ms, fade in 200–300 ms,
        // settle 200–400 ms. At 250 ms the old bitmap sits at 60° and alpha 0, and the new one at
        // alpha 127 and 315°.
        animatorSet.play(endAn).after(100);
        animatorSet.play(startFadeInAn).after(200);
        animatorSet.play(endFadeAn).after(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }

    public int getCurState() {
        return this.state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The given size is used only when both dimensions are EXACTLY; any other mode takes the
        // day bitmap's pixel size, so AT_MOST limits are not applied.
        if (mWidthMode == MeasureSpec.EXACTLY && mHeightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(mWidthSize, mHeightSize);
        } else {
            setMeasuredDimension(dayBitmap.getWidth(), dayBitmap.getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The draw rectangle covers the whole view, so both bitmaps are scaled to the view's size.
        bounds.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In STATE_NIGHT the day bitmap is drawn, and in STATE_DAY the night bitmap. Alpha is
        // reset to 255 because the transition draws leave the shared paint at a faded alpha.
        switch (state) {
            case STATE_NIGHT:
                paint.setAlpha(255);
                if (dayBitmap != null) {
                    canvas.drawBitmap(dayBitmap, null, bounds, paint);
                }
                break;
            case STATE_DAY_TO_NIGHT:
                if (nightBitmap != null && dayBitmap != null) {
                    drawDayToNight(canvas);
                }
                break;
            case STATE_NIGHT_TO_DAY:
                if (nightBitmap != null && dayBitmap != null) {
                    drawNightToDay(canvas);
                }
                break;
            case STATE_DAY:
            default:
                paint.setAlpha(255);
                if (nightBitmap != null) {
                    canvas.drawBitmap(nightBitmap, null, bounds, paint);
                }
                break;
        }
        // Advancing after drawing lets the frame with settleProgress 1 show before the view
        // switches to its resting image.
        advanceState();
    }

    /**
     * 状态前移
     */
    private void advanceState() {
        // The settle animator's last update sets settleProgress to 1 and invalidates, and the draw
        // that follows ends the transition here.
        if (state == STATE_DAY_TO_NIGHT && settleProgress == 1) {
            state = STATE_NIGHT;
        }
        if (state == STATE_NIGHT_TO_DAY && settleProgress == 1) {
            state = STATE_DAY;
        }
    }

    /**
     * 绘制夜间到白天
     */
    private void drawNightToDay(Canvas canvas) {
        // The outgoing day bitmap turns from 0° to 60° about the view's centre while its alpha
        // drops with fadeOutProgress. For example, fadeOutProgress 0.4 gives alpha 153.
        float rotate = 60 * rotateProgress;
        canvas.save();
        canvas.rotate(rotate, getWidth() / 2, getHeight() / 2);
        int alpha = (int) ((1 - fadeOutProgress) * 255);
        paint.setAlpha(alpha);
        canvas.drawBitmap(dayBitmap, null, bounds, paint);
        canvas.restore();

        canvas.save();
        // 300 + 60 × progress starts the incoming bitmap 60° short of upright and ends it at 360°,
        // which equals its resting orientation.
        float settle = 300 + 60 * settleProgress;
        canvas.rotate(settle, getWidth() / 2, getHeight() / 2);
        paint.setAlpha((int) (fadeInProgress * 255));
        canvas.drawBitmap(nightBitmap, null, bounds, paint);
        canvas.restore();
    }

    /**
     * 绘制白天到夜间
     */
    private void drawDayToNight(Canvas canvas) {
        // Mirrors drawNightToDay: the night bitmap rotates out and fades, and the day bitmap fades
        // in while settling from 300° to 360°.
        float rotate = 60 * rotateProgress;
        canvas.save();
        canvas.rotate(rotate, getWidth() / 2, getHeight() / 2);
        int alpha = (int) ((1 - fadeOutProgress) * 255);
        paint.setAlpha(alpha);
        canvas.drawBitmap(nightBitmap, null, bounds, paint);
        canvas.restore();

        canvas.save();
        float settle = 300 + 60 * settleProgress;
        canvas.rotate(settle, getWidth() / 2, getHeight() / 2);
        paint.setAlpha((int) (fadeInProgress * 255));
        canvas.drawBitmap(dayBitmap, null, bounds, paint);
        canvas.restore();
    }

    public void toggleAnim() {
        // The constants come from DayNightIconSurfaceView and have the same values, 0 and 1.
        // During a transition neither check matches, so the call does nothing.
        if (state == DayNightIconSurfaceView.STATE_DAY) {
            startDayToNight();
        }
        if (state == DayNightIconSurfaceView.STATE_NIGHT) {
            startNightToDay();
        }
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // A running transition is collapsed into its end state, and the field itself is
        // overwritten, so the view also draws the resting image from then on.
        if (state == STATE_NIGHT_TO_DAY) {
            state = STATE_DAY;
        }
        if (state == STATE_DAY_TO_NIGHT) {
            state = STATE_NIGHT;
        }
        bundle.putInt(KEY_STATE, state);
        // The View's own saved state is nested under KEY_ORIGIN so that it can be handed back to
        // super on restore.
        bundle.putParcelable(KEY_ORIGIN, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The parameter named state shadows the field. The field takes the saved int, and the
            // parameter is then reused for the nested super state; any other Parcelable goes to
            // super unchanged.
            this.state = bundle.getInt(KEY_STATE);
            state = bundle.getParcelable(KEY_ORIGIN);
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
