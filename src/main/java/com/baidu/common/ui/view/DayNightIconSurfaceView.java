/*
 * Renders the same day/night icon switch on a SurfaceView drawn by its own thread. surfaceCreated
 * starts a loop that clears the surface and draws a frame about every 16 ms, and surfaceDestroyed
 * stops it. The start methods set a transitional state and run an AnimatorSet whose ValueAnimators
 * write rotate, fade and settle progress fields, which the drawing thread reads on each frame.
 * advanceState returns to a resting state once settling reaches 1, and saved instance state keeps
 * only the resting state.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.LinearInterpolator;


public class DayNightIconSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {
    public interface OnModeChangeListener {
        void onModeChanged(boolean isNightToDay);
    }

    private Paint paint; //画笔
    public static final int STATE_DAY = 0; //当前状态为白天
    public static final int STATE_NIGHT = 1; //当前状态为夜间
    public static final int STATE_DAY_TO_NIGHT = 2; //白天到夜间
    public static final int STATE_NIGHT_TO_DAY = 3; //夜间到白天
    /**
     * Read on each frame by the drawing thread, and written by the start methods, advanceState and
     * the saved-state methods.
     */
    private int state = STATE_DAY; //当前状态

    private Bitmap nightBitmap; //夜间模式图标bitmap
    private Bitmap dayBitmap; //白天模式图标bitmap
    private float rotateProgress; //旋转进度
    private float fadeOutProgress; //隐藏进度
    private float fadeInProgress; //显示进度
    private float settleProgress; //复位进度

    private RectF bounds; //图像绘制区域

    private AnimatorSet animatorSet; //动画集合
    private Thread thread; //单独执行drawframe的线程
    /**
     * volatile so the drawing thread sees the false written by surfaceDestroyed on another thread
     * and leaves its loop.
     */
    private volatile boolean running; //标识线程是否正在执行

    private OnModeChangeListener modeListener; //模式变换监听器

    private void setOnChangeModeListener(OnModeChangeListener l) {
        modeListener = l;
    }

    private static String KEY_STATE = "key_state"; //保存的状态key表示
    private static String KEY_ORIGIN = "key_origin"; //原始数据key表示

    public DayNightIconSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Putting the surface above the window and using a translucent pixel format lets the areas
        // cleared each frame show what lies beneath the icon.
        setZOrderOnTop(true);//设置surfaceview在顶层
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Registering the callback ties the drawing thread to the surface lifecycle: it starts in
        // surfaceCreated and stops in surfaceDestroyed.
        getHolder().addCallback(this);
        bounds = new RectF();
        nightBitmap = decodeBitmap(R.drawable.night);
        dayBitmap = decodeBitmap(R.drawable.day);
        initPaint();
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // running is set before the thread starts so the loop is entered. Each surface creation
        // starts a new thread.
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The loop exits after its current frame; the thread is not joined here.
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                // lockCanvas can return null when no surface is available, and then the frame is
                // skipped. Exceptions from drawing are discarded, and the finally block still
                // posts any locked canvas.
                canvas = getHolder().lockCanvas();
                if (canvas != null) {
                    drawFrame(canvas);
                }
            } catch (Exception e) {
            } finally {
                if (canvas != null) {
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
            long end = System.currentTimeMillis();
            // Pacing example: a frame that takes 5 ms sleeps 11 ms, while a frame of 16 ms or more
            // starts the next one at once.
            long span = end - start;
            //控制刷新周期：16毫秒刷新一次，即约为60FPS
            if (span < 16) {
                try {
                    Thread.sleep(16 - span);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawFrame(Canvas canvas) {
        // CLEAR wipes the previous frame to transparent, so the rotated and faded bitmaps do not
        // pile up across frames.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // As in DayNightIcon, STATE_NIGHT draws the day bitmap and STATE_DAY the night bitmap,
        // resetting the alpha that the transition draws leave faded.
        switch (state) {
            case STATE_NIGHT:
                paint.setAlpha(255);
                canvas.drawBitmap(dayBitmap, null, bounds, paint);
                break;
            case STATE_DAY_TO_NIGHT:
                drawDayToNight(canvas);
                break;
            case STATE_NIGHT_TO_DAY:
                drawNightToDay(canvas);
                break;
            case STATE_DAY:
            default:
                paint.setAlpha(255);
                canvas.drawBitmap(nightBitmap, null, bounds, paint);
                break;
        }
        // Called after drawing, so the frame with settleProgress 1 is shown before the state
        // becomes resting.
        advanceState();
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
    }

    /**
     * 夜间到白天
     */
    public void startNightToDay() {
        // Returns unless the icon is resting at night, so an animation in progress is neither
        // restarted nor reversed.
        if (state == STATE_NIGHT_TO_DAY || state == STATE_DAY || state == STATE_DAY_TO_NIGHT) {
            return;
        }
        state = STATE_NIGHT_TO_DAY;
        startAnimation();
    }

    /**
     * 白天到夜间
     */
    public void startDayToNight() {
        // Returns unless the icon is resting in the day state.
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
        // and advanceState on the next frame would otherwise end the new transition at once.
        resetProgress();
        Animator startAn = ValueAnimator.ofFloat(0, 1).setDuration(250);
        Animator endAn = ValueAnimator.ofFloat(0, 1).setDuration(100);
        Animator startFadeInAn = ValueAnimator.ofFloat(0, 1).setDuration(100);
        Animator endFadeAn = ValueAnimator.ofFloat(0, 1).setDuration(250);
        ((ValueAnimator) startAn).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateProgress = (Float) animation.getAnimatedValue();
                // invalidate schedules a View draw, but onDraw here only calls super. The visible
                // frames come from the drawing thread picking up the new field values.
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
        // Fires when the fade-out ends at 250 ms, while the state is still transitional, so
        // isNightToDay tells which switch is running.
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
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(startAn);
        // Timeline: rotate out 0–250 ms, fade out 150–250 ms, fade in 250–350 ms, settle 250–500
        // ms. At 300 ms, fadeInProgress 0.5 gives alpha 127, and settleProgress 0.2 gives 312°
        // night-to-day or 12° day-to-night.
        animatorSet.play(endAn).after(150);
        animatorSet.play(startFadeInAn).after(250);
        animatorSet.play(endFadeAn).after(250);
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
        // Only an EXACTLY size in both dimensions is used; otherwise the day bitmap's pixel size
        // is taken.
        if (mWidthMode == MeasureSpec.EXACTLY && mHeightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(mWidthSize, mHeightSize);
        } else {
            setMeasuredDimension(dayBitmap.getWidth(), dayBitmap.getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmaps are stretched to the full view rectangle.
        bounds.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 状态前移
     */
    private void advanceState() {
        // Once the settle animator's final update sets settleProgress to 1, the next frame moves
        // to the resting state.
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
        // The outgoing day bitmap turns 0–60° and fades, while the incoming night bitmap fades in
        // and settles from 300° to 360°.
        float rotate = 60 * rotateProgress;
        canvas.save();
        canvas.rotate(rotate, getWidth() / 2, getHeight() / 2);
        int alpha = (int) ((1 - fadeOutProgress) * 255);
        paint.setAlpha(alpha);
        canvas.drawBitmap(dayBitmap, null, bounds, paint);
        canvas.restore();

        canvas.save();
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
        float rotate = 60 * rotateProgress;
        canvas.save();
        canvas.rotate(rotate, getWidth() / 2, getHeight() / 2);
        int alpha = (int) ((1 - fadeOutProgress) * 255);
        paint.setAlpha(alpha);
        canvas.drawBitmap(nightBitmap, null, bounds, paint);
        canvas.restore();

        canvas.save();
        // Here the incoming day bitmap turns from 0° towards 60°; for example, settleProgress 0.5
        // draws it at 30°.
        float settle = 60 * settleProgress;
        canvas.rotate(settle, getWidth() / 2, getHeight() / 2);
        paint.setAlpha((int) (fadeInProgress * 255));
        canvas.drawBitmap(dayBitmap, null, bounds, paint);
        canvas.restore();
    }

    public void toggleAnim() {
        // Only a resting state starts a switch; during a transition neither branch matches.
        if (state == STATE_DAY) {
            startDayToNight();
        }
        if (state == STATE_NIGHT) {
            startNightToDay();
        }
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // A running transition is saved as its end state, and the field is overwritten too.
        if (state == STATE_NIGHT_TO_DAY) {
            state = STATE_DAY;
        }
        if (state == STATE_DAY_TO_NIGHT) {
            state = STATE_NIGHT;
        }
        bundle.putInt(KEY_STATE, state);
        // The View's own state is nested under KEY_ORIGIN and is handed back to super on restore.
        bundle.putParcelable(KEY_ORIGIN, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The parameter shadows the field: the field takes the saved int, and the parameter is
            // then reused for the nested super state.
            this.state = bundle.getInt(KEY_STATE);
            state = bundle.getParcelable(KEY_ORIGIN);
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
