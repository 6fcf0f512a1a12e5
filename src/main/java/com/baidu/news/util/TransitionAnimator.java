/*
 * Animates a content view, and an optional mask view, in and out. bind registers a LayoutListener,
 * which after layout stores the content height here and calls animateIn once. animateOut plays the
 * reverse movement. The content slides up from half its height below while fading in, and the mask
 * fades to 0.3 alpha over a theme-dependent color.
 */
package com.baidu.news.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.videoplayer.R;
import android.animation.AnimatorListenerAdapter;

public class TransitionAnimator {

    private View contentView;

    /**
     * Package-visible so LayoutListener can set it before animateIn runs. It is 0 until the first
     * layout, which makes the slide distance zero.
     */
    int contentHeight = 0;

    private View maskView;

    private TransitionAnimator() {

    }

    /**
     * 创建动画对象
     */
    public static TransitionAnimator create() {
        return new TransitionAnimator();
    }

    /**
     * 绑定
     * @param showAnim 是否动画显示
     */
    public void bind(View contentView, View maskView, boolean showAnim, ThemeMode theme) {
        this.contentView = contentView;
        this.maskView = maskView;

        ViewTreeObserver vto = this.contentView.getViewTreeObserver();
        // This listener is not removed here, so it fires on every global layout; its tag check
        // limits the animation to one run.
        vto.addOnGlobalLayoutListener(new LayoutListener(this, showAnim, contentView, theme));
    }

    /**
     * 执行显示动画
     */
    final void animateIn(AnimatorListenerAdapter listener, ThemeMode theme) {
        ValueAnimator animAlpha = ObjectAnimator.ofFloat(this.contentView, "alpha", 0.0f, 1.0f);
        animAlpha.setDuration(120).setInterpolator(new DecelerateInterpolator());
        // Example: a height of 300 starts the view 150 pixels lower. Integer division drops an odd
        // pixel.
        ValueAnimator animTransY = ObjectAnimator.ofFloat(this.contentView, "translationY", contentHeight/2, 0.0f);
        animTransY.setDuration(200).setInterpolator(new DecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        // All three animators start together. The alpha fade ends at 120 ms, while the slide and
        // the mask run for 200 ms.
        AnimatorSet.Builder builder = set.play(animTransY).with(animAlpha);
        if (this.maskView != null) {
            // The background must be set before the mask fades in, so the mask shows the theme
            // color.
            this.maskView.setBackgroundResource(getCloseTransitionRes(theme));

            ValueAnimator animMask = ObjectAnimator.ofFloat(this.maskView, "alpha", 0.0f, 0.3f);
            animMask.setDuration(200).setInterpolator(new DecelerateInterpolator());
            builder.with(animMask);
        }

        if(listener != null) {
            set.addListener(listener);
        }

        set.start();
    }
    /**
     * 执行关闭动画
     */
    public void animateOut(AnimatorListenerAdapter listener) {
        // Returns without animating, and without calling listener, when the content view or the
        // mask is missing. In that case the caller's end callback does not fire.
        if(this.contentView == null  || this.maskView == null || this.contentHeight < 0) {
            return;
        }

        ValueAnimator animAlpha = ObjectAnimator.ofFloat(this.contentView, "alpha", 1.0f, 0.0f);
        animAlpha.setDuration(120);
        animAlpha.setInterpolator(new DecelerateInterpolator());
        // The mask branch below resets this delay to 120 ms, and the guard above ensures that
        // branch runs. So the content fade spans 120 to 240 ms, while the slide and the mask span
        // 0 to 200 ms.
        animAlpha.setStartDelay(200);

        ValueAnimator animTransY = ObjectAnimator.ofFloat(this.contentView, "translationY", 0.0f, contentHeight/2);
        animTransY.setDuration(200).setInterpolator(new DecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.addListener(listener);
        AnimatorSet.Builder builder = set.play(animTransY).with(animAlpha);
        if (this.maskView != null) {
            ValueAnimator animMask = ObjectAnimator.ofFloat(this.maskView, "alpha", 0.3f, 0.0f);
            animMask.setDuration(200);
            animAlpha.setStartDelay(120);
            animAlpha.setInterpolator(new DecelerateInterpolator());
            builder.with(animMask);
        }

        set.start();
    }

    public static int getCloseTransitionRes(ThemeMode theme){
        // Any other theme, including null, gets the night color.
        if (theme == ThemeMode.LIGHT){
            return R.Colors.day_transition_right_close;
        }else {
            return R.Colors.night_transition_right_close;
        }
    }



}
