/*
 * Ends an item highlight early: once the list is dragged or starts settling, it puts the view's
 * saved background back and unregisters itself from the fragment's recycler view. It also cancels
 * the delayed restore task stored in the view's tag, so the restore happens only once.
 */
package com.baidu.news.instant.ui;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.news.R;

class HighlightScrollListener extends RecyclerView.OnScrollListener {

    final View view;
    final Drawable background;
    final InstantFeedFragment fragment;

    HighlightScrollListener(InstantFeedFragment fragment, View view, Drawable background) {
        this.fragment = fragment;
        this.view = view;
        this.background = background;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Other state changes are ignored, so a return to idle leaves the highlight alone.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            view.setBackground(background);
            fragment.recyclerView.removeOnScrollListener(this);
            Runnable removeHighlightTask =
                    (Runnable) view.getTag(R.id.id_recycler_view_tag);
            if (removeHighlightTask != null) {
                view.removeCallbacks(removeHighlightTask);
            }
        }
    }

}
