/*
 * Swipe-list callbacks that setupListView registers on an AdapterHolder list. Every override has
 * an empty body, so scroll, range, check, expand and visibility events are received and ignored.
 */
package com.baidu.news.ui;

import com.widget.observer.EmptyViewCallbacks;

class SwipeListViewListenerAdapter extends EmptyViewCallbacks {

    final BaseNewsListFragment owner;

    SwipeListViewListenerAdapter(BaseNewsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(int position, float yVelocity) {
    }

    @Override
    public void onRangeChanged(int startPos, int endPos, boolean isOpen) {
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
    }

    @Override
    public void onExpandChanged(int index, boolean isAlreadyExpanded) {
    }

    @Override
    public void onVisibilityChanged(int position, final boolean isVisibility) {
    }
}
