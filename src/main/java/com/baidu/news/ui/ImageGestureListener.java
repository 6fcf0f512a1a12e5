/*
 * Handles gestures for a paged news detail view. On API levels below 16, a confirmed single tap
 * goes to the current page's WebView, found through the pager index, that page's news id and
 * pageViews. A mostly horizontal rightward fling on the first page closes the owner. Double taps
 * are never consumed.
 */
package com.baidu.news.ui;

import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.news.model.News;

class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final NewsDetailFragment2 owner;

    ImageGestureListener(NewsDetailFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return super.onSingleTapUp(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Below API 16 single taps on the page are handled here
        if (Build.VERSION.SDK_INT < 16) {
            // The coordinates are truncated to whole pixels because checkSingleTap takes ints.
            int x = Float.valueOf(event.getX()).intValue();
            int y = Float.valueOf(event.getY()).intValue();
            if (owner.pager == null) {
                return super.onSingleTapConfirmed(event);
            }
            int currentIndex = owner.pager.getCurrentItem();

            // The pager index must lie in [0, getNewsCount()).
            if (currentIndex <= -1 || currentIndex >= owner.getNewsCount()) {
                return super.onSingleTapConfirmed(event);
            }
            News news = owner.getNewsAt(currentIndex);
            if (news == null || news.newsId == null) {
                return super.onSingleTapConfirmed(event);
            }
            // A page with no stored view falls back to the default handling, which does not
            // consume the tap.
            if (!owner.pageViews.containsKey(news.newsId)) {
                return super.onSingleTapConfirmed(event);
            }
            ViewGroup view = owner.pageViews.get(news.newsId);
            NewsDetailFragment2.PageHolder holder = (NewsDetailFragment2.PageHolder) view.getTag();
            owner.checkSingleTap(holder.webView, x, y);
            return true;
        }

        return super.onSingleTapConfirmed(event);
    }

    @Override
    public boolean onFling(MotionEvent from, MotionEvent to,
        float velocityX, float velocityY) {
        if (from == null || to == null) {
            return false;
        }
        int xDistance = (int) Math.abs(from.getX() - to.getX());
        int yDistance = (int) Math.abs(from.getY() - to.getY());

        // Example: with maxZoom 2, a 300 px horizontal move against 100 px vertical passes because
        // 300 > 200. velocityX must also reach swipeDistance, so only rightward flings can
        // qualify.
        if (owner.pager != null
            && owner.pager.getCurrentItem() == 0
            && to.getX() > 0
            && xDistance > owner.maxZoom * yDistance
            && velocityX >= owner.swipeDistance) {

            owner.close();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Returning false leaves double taps to other handlers.
        return false;
    }
}
