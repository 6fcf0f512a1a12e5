/*
 * An animated voice icon that plays its frame animation once and then again at intervals. start
 * plays the background AnimationDrawable as one-shot and schedules restartTask for totalDuration
 * plus 6000 ms later; restartTask stops the animation and calls start again, which makes the loop.
 * stop and onDetachedFromWindow remove the pending task. The handler is static on the main looper
 * and shared by all instances.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.baidu.news.videoplayer.R;

public class TtsVoiceIcon extends AppCompatImageView {
    private static int animDay = R.Drawables.tts_icon_anim;
    private static int animNight = R.Drawables.tts_icon_anim_night;
    private int currentAnim = animDay;

    /**
     * Restarts run on the UI thread; removeCallbacks matches the runnable object itself, so one
     * instance does not cancel another instance's restart.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            Drawable drawable = getBackground();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) drawable;
                // The animation is stopped first, so the start that follows begins a new pass
                // rather than being skipped because it is still running.
                animation.stop();
            }
            start();
        }
    };
    /**
     * Milliseconds, added up once in the constructor from the day animation's frames.
     */
    private long totalDuration;

    public void setViewMode(boolean isLight) {
        if(isLight) {
            currentAnim = animDay;
        } else {
            currentAnim = animNight;
        }
        // The new background drawable is not running until start is called next, by a caller or by
        // restartTask.
        setBackgroundResource(currentAnim);
    }

    public TtsVoiceIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(animDay);
        // 获取动画总时长
        if(getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) getBackground();
            for(int i=0;i < animationDrawable.getNumberOfFrames();i++) {
                totalDuration += animationDrawable.getDuration(i);
            }
        }
    }

    public void start() {
        // 移除原有的restartTask，后续用新的重启
        handler.removeCallbacks(restartTask);

        Drawable drawable = getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            // Each pass is one-shot, so repeats come only from restartTask, with a 6 s gap; for
            // example, 10 frames of 100 ms give totalDuration 1000, and the next restart comes
            // 7000 ms after start.
            animation.setOneShot(true);
            // An animation that is already running is not restarted, but the restart timer is
            // still scheduled again.
            if(!animation.isRunning()) {
                animation.start();
            }
        }

        // 延迟指定时长后执行重启
        handler.postDelayed(restartTask, totalDuration + 6000L);
    }

    public void stop() {
        // 移除restartTask
        handler.removeCallbacks(restartTask);
        Drawable drawable = getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            // The background is reloaded only when the animation was running; otherwise it is left
            // as it is.
            if (animation.isRunning()) {
                animation.stop();
                // reload the background so the animation returns to its first frame
                setBackgroundDrawable(null);
                setBackgroundResource(currentAnim);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending restarts so the shared main-thread handler stops calling start on a view
        // that is no longer attached.
        handler.removeCallbacks(restartTask);
    }
}
