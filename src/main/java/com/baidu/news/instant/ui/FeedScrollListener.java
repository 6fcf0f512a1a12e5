/*
 * Tracks scroll state for the instant feed. When a scroll toward a tapped bottom-tips item
 * settles, it shows the held-back bottom event, replays the tips bar animation and highlights the
 * target row. It reads and clears flags on the fragment that BottomTipsClickListener and
 * scrollToNews set. It also asks the image loader to release memory during and after those
 * scrolls.
 */
package com.baidu.news.instant.ui;

import android.support.v7.widget.RecyclerView;

import com.baidu.news.NewsApplication;
import com.baidu.news.image.FrescoImageLoader;

class FeedScrollListener extends RecyclerView.OnScrollListener {
    final InstantFeedFragment feed;

    FeedScrollListener(InstantFeedFragment instantFeedFragment) {
        this.feed = instantFeedFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);

        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                feed.userScrolling = true;
                if (feed.userScrolling && feed.hasScrollTarget) {
                    FrescoImageLoader.getInstance(NewsApplication.getContext()).onLowMemory();
                }
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                // This runs only when all four hold: a tips tap was made, the list moved,
                // scrollToNews found the target, and the load stored a bottom event.
                if (feed.bottomTipsPending && feed.userScrolling && feed.hasScrollTarget
                        && feed.pendingBigEvent != null) {
                    feed.bottomTipsView.playHideAnimation();
                    feed.handleBottomEvent(feed.pendingBigEvent);

                    // Both flags are true inside this branch, so negating them clears them.
                    feed.bottomTipsPending = !feed.bottomTipsPending;
                    feed.userScrolling = !feed.userScrolling;
                    feed.bottomTipsView.playShowAnimation();
                    feed.hasScrollTarget = false;

                    feed.reportExposure();

                    FrescoImageLoader.getInstance(NewsApplication.getContext()).onTrimMemory();
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
