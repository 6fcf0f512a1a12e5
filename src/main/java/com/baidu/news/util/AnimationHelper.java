package com.baidu.news.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

import com.baidu.news.ui.anim.AnimationPresets;

/**
 * Shows or hides, with an animation, the play mark that list rows carry for reading aloud: in each
 * visible row the view insertId inside containerId grows in when reading turns on and shrinks out
 * when it turns off. Rows bound later follow their adapter.
 */
public class AnimationHelper {
    private static final long DURATION = 300;

    private final RecyclerView recyclerView;
    private final int containerId;
    private final int insertId;
    private Interpolator interpolator = AnimationPresets.DEFAULT_INTERPOLATOR;

    private AnimationHelper(RecyclerView recyclerView, int containerId, int insertId) {
        this.recyclerView = recyclerView;
        this.containerId = containerId;
        this.insertId = insertId;
    }

    public static AnimationHelper create(RecyclerView recyclerView, int containerId, int insertId) {
        return new AnimationHelper(recyclerView, containerId, insertId);
    }

    public void setConfig(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void onTtsStateChanged(boolean open) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View container = recyclerView.getChildAt(i).findViewById(containerId);
            final View insert = container == null ? null : container.findViewById(insertId);
            if (insert == null) {
                continue;
            }
            insert.animate().cancel();
            if (open) {
                insert.setVisibility(View.VISIBLE);
                insert.setScaleX(0f);
                insert.setScaleY(0f);
                insert.animate().scaleX(1f).scaleY(1f).setDuration(DURATION)
                        .setInterpolator(interpolator).withEndAction(null).start();
            } else {
                insert.animate().scaleX(0f).scaleY(0f).setDuration(DURATION)
                        .setInterpolator(interpolator).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                insert.setVisibility(View.GONE);
                            }
                        }).start();
            }
        }
    }
}
