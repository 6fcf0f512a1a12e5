/*
 * Reacts to list scroll-state changes by calling the shared Fresco image loader. On idle it calls
 * onTrimMemory. During a touch scroll or fling, it calls onLowMemory when the matching constructor
 * flag is set. Every event, handled or not, is then passed on to the optional delegate listener.
 */
package com.baidu.fresco;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.baidu.news.NewsApplication;
import com.baidu.news.image.FrescoImageLoader;

/**
 * Adjusts the image loader on scroll state changes and forwards events to an optional listener.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {
    private final static String	TAG	= "a";

    private final boolean pauseOnFling;
    private final OnScrollListener delegate;
    private final boolean pauseOnTouchScroll;

    public PauseOnScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling, OnScrollListener customListener) {
        this.pauseOnTouchScroll = pauseOnTouchScroll;
        this.pauseOnFling = pauseOnFling;
        // The delegate may be null; each callback checks it before forwarding.
        delegate = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Idle reaches the loader whatever the two flags are.
                FrescoImageLoader.getInstance(NewsApplication.getContext()).onTrimMemory();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnTouchScroll) {
                    FrescoImageLoader.getInstance(NewsApplication.getContext()).onLowMemory();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    FrescoImageLoader.getInstance(NewsApplication.getContext()).onLowMemory();
                }
                break;
        }
        // The delegate is called after the loader, so it sees the state once the loader has
        // reacted.
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
