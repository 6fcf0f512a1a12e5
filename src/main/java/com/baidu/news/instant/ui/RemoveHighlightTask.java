/*
 * Timed end of a highlight. When run, it puts the view's saved background back and unregisters
 * that highlight's scroll listener from the fragment's recycler view. It reaches the fragment
 * through the HighlightTask that posted it. HighlightScrollListener does the same on scroll and
 * cancels this task.
 */
package com.baidu.news.instant.ui;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class RemoveHighlightTask implements Runnable {

    final View view;
    final Drawable background;
    final RecyclerView.OnScrollListener scrollListener;
    final HighlightTask highlightTask;


    RemoveHighlightTask(HighlightTask highlightTask, View view, Drawable background,
                        RecyclerView.OnScrollListener scrollListener) {
        this.highlightTask = highlightTask;
        this.view = view;
        this.background = background;
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        view.setBackground(background);
        highlightTask.fragment.recyclerView.removeOnScrollListener(scrollListener);
    }
}
