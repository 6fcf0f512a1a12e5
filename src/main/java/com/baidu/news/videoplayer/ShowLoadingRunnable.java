/*
 * A posted task that reveals a loading container and restarts its circular spinner; it does
 * nothing unless both views were supplied.
 */
package com.baidu.news.videoplayer;

import android.view.View;

import com.baidu.news.videoplayer.widget.ProgressBarCircular;

class ShowLoadingRunnable implements Runnable {

    final AbsVideoPlayer player;
    final View view;
    final ProgressBarCircular loadingView;

    ShowLoadingRunnable(AbsVideoPlayer player, View view, ProgressBarCircular loadingView) {
        this.player = player;
        this.view = view;
        this.loadingView = loadingView;
    }

    @Override
    public void run() {
        if (view != null && loadingView != null) {
            view.setVisibility(View.VISIBLE);
            loadingView.reset();
        }
    }

}
