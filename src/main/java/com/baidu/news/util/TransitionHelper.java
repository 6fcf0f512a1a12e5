package com.baidu.news.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import com.baidu.common.ui.ThemeMode;

/**
 * Enter and exit animation of a screen that rises from the bottom over a dimmed mask (sign-in,
 * chat). Each screen keeps its own helper: the exit plays the enter backwards on the same views.
 */
public class TransitionHelper {

    private static final long DURATION = 300;

    private View contentView;
    private View maskView;

    public static TransitionHelper getInstance() {
        return new TransitionHelper();
    }

    /**
     * Slides content up from below its own height while the mask fades in (darker at night).
     * With fromBottom false the content only fades in.
     */
    public void startEnterAnimation(View content, View mask, boolean fromBottom, ThemeMode mode) {
        contentView = content;
        maskView = mask;
        if (mask != null) {
            mask.setBackgroundColor(mode == ThemeMode.NIGHT ? Color.argb(0xb3, 0, 0, 0) : Color.argb(0x66, 0, 0, 0));
        }
        AnimatorSet set = new AnimatorSet();
        Animator move = fromBottom
                ? ObjectAnimator.ofFloat(content, "translationY", content.getResources().getDisplayMetrics().heightPixels, 0f)
                : ObjectAnimator.ofFloat(content, "alpha", 0f, 1f);
        if (mask != null) {
            set.playTogether(move, ObjectAnimator.ofFloat(mask, "alpha", 0f, 1f));
        } else {
            set.play(move);
        }
        set.setDuration(DURATION);
        set.start();
    }

    /** Plays the enter backwards; listener hears the end, where the screen really finishes. */
    public void startExitAnimation(Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        Animator move = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getTranslationY(),
                contentView.getResources().getDisplayMetrics().heightPixels);
        if (maskView != null) {
            set.playTogether(move, ObjectAnimator.ofFloat(maskView, "alpha", maskView.getAlpha(), 0f));
        } else {
            set.play(move);
        }
        set.setDuration(DURATION);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
