/*
 * Floating tip at the top of the feed, with an icon and a title, that hides itself after a delay.
 * initViews inflates the layout, caches the child views, and creates the shared handler and
 * translation distance. setAutoHide posts an InstantNewTipsHideRunnable, which later calls
 * hideWithAnimation. That method stops the icon's frame animation, replaces any running animator
 * set, and plays a 200 ms fade-out while the container slides. InstantNewTipsHideListener then
 * makes the view GONE and resets alpha to 1.
 */
package com.baidu.news.instant.ui.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

/**
 * 快讯最新数据提醒View（顶部悬浮）
 *
 */
public class InstantNewTipsView extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;
    private View containerView;
    private View tipsView;
    /**
     * Current hide animation; hideWithAnimation cancels it if running and then replaces it.
     */
    private AnimatorSet animatorSet;

    private Handler handler;
    /**
     * Pixel offset read from a dimension resource; the hide animation starts the container's
     * translationY here and returns it to 0.
     */
    private int translationDistance;

    public InstantNewTipsView(Context context) {
        super(context);
        initViews(context);
    }

    public InstantNewTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InstantNewTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // A Handler created this way binds to the looper of the thread that constructs the view,
        // so delayed hides run on that thread.
        handler = new Handler();
        translationDistance = getResources().getDimensionPixelOffset(
                R.dimen.instant_feed_unread_tips_translate_value);
        LayoutInflater.from(context).inflate(R.layout.view_instant_new_tips, this);
        tipsView = findViewById(R.id.view_instant_new_tips);
        containerView = findViewById(R.id.ll_container);
        iconView = (ImageView) findViewById(R.id.iv_instant_new_tips_icon);
        titleView = (TextView) findViewById(R.id.view_instant_new_tips_title);
    }

    /**
     * 设置日夜模式
     *
     * @param viewMode 主题模式
     */
    public void setViewMode(final ThemeMode viewMode) {
        // A null mode falls back to the day theme.
        ThemeMode mode = viewMode == null ? ThemeMode.LIGHT : viewMode;
        if (mode == ThemeMode.LIGHT) {
            containerView.setBackgroundResource(R.drawable.day_instant_new_tips_bg);
            titleView.setTextColor(getResources().getColor(R.color.color_ff333333));
        } else {
            containerView.setBackgroundResource(R.drawable.night_instant_new_tips_bg);
            titleView.setTextColor(getResources().getColor(R.color.color_ff71717d));
        }
    }

    private void stopIconAnimation() {
        // A null drawable casts without error and is skipped below. A non-null icon must be an
        // AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) iconView
                .getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * 立即隐藏
     */
    public void hideTips() {
        // Only a VISIBLE view changes; INVISIBLE or GONE views are left as they are.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Each call posts a separate runnable and nothing here removes earlier ones, so every pending
     * delay still fires.
     */
    public void setAutoHide(long hideDelay) {
        Runnable runnable = new InstantNewTipsHideRunnable(this);
        handler.postDelayed(runnable, hideDelay);
    }

    /**
     * 动画隐藏
     */
    public void hideWithAnimation() {
        stopIconAnimation();
        if (animatorSet != null) {
            // Cancelling a set also runs its listeners, so the previous InstantNewTipsHideListener
            // makes the view GONE and resets alpha before the new set is built.
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        }
        animatorSet = getHideAnimator();
        animatorSet.addListener(new InstantNewTipsHideListener(this));
        animatorSet.start();
    }

    /**
     * tips 透明度修改
     *
     * @param alpha 透明度
     */
    public void setTipsAlpha(float alpha) {
        // Changes only the container's alpha, not the view alpha that the animations drive.
        containerView.setAlpha(alpha);
    }

    private AnimatorSet getShowAnimator() {
        return createAnimatorSet(0f, 1f, 0, translationDistance, 800);
    }

    private AnimatorSet getHideAnimator() {
        // Alpha runs from 1 to 0 and translation from translationDistance back to 0, over 200 ms.
        return createAnimatorSet(1f, 0f, translationDistance, 0, 200);
    }

    private AnimatorSet createAnimatorSet(float fromAlpha, float toAlpha, float fromY, float toY,
                                          final long duration) {
        // Alpha animates this whole view, while translationY moves only the container inside it.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", fromAlpha,
                toAlpha);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(containerView,
                "translationY", fromY, toY);
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators run together. The set's interpolator and duration apply to each child, so
        // a 200 ms hide starts slowly and speeds up.
        animatorSet.play(translationAnimator).with(alphaAnimator);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(duration);
        return animatorSet;
    }
}
