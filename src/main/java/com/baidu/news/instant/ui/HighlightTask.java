/*
 * Runs once the fragment has a target position. It tints that item's view with a day or night
 * highlight color, then sets up a restore of the original background. The restore happens after
 * five seconds or on the first scroll, whichever comes first. The pending restore is kept in the
 * view's tag so the scroll listener can cancel it.
 */
package com.baidu.news.instant.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

/**
 * Highlights the item at the fragment's target position; the highlight is removed
 * after a delay or when the list starts scrolling.
 */
class HighlightTask implements Runnable {

    final InstantFeedFragment fragment;

    HighlightTask(InstantFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View child = fragment.layoutManager.findViewByPosition(fragment.targetPosition);
        // The target is cleared even when no view exists for it, so an item that is not laid out
        // loses its highlight instead of being retried.
        fragment.targetPosition = -1;
        if (child == null) {
            return;
        }
        // Both the timed task and the scroll listener put this drawable back, so it must be read
        // before the recolor below.
        Drawable originBg = child.getBackground();
        // Only LIGHT gets the day color; every other mode uses the night color.
        int colorId = fragment.viewMode == ThemeMode.LIGHT ? R.color.instant_feed_item_highlight_color :
                R.color.night_instant_feed_item_highlight_color;
        child.setBackgroundColor(fragment.getResources().getColor(colorId));
        RemoveHighlightTask removeHighlightTask =
                new RemoveHighlightTask(this,
                        child, originBg,
                        fragment.createScrollListener(child, originBg));
        child.setTag(R.id.id_recycler_view_tag, removeHighlightTask);
        child.postDelayed(removeHighlightTask, 5000L);
    }
}
