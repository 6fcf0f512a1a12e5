/*
 * Edge callbacks from the channel tab strip that toggle the fragment's fade masks: a true flag at
 * the start edge hides the left mask and false shows it, and the end edge treats the right mask
 * the same way. Visibility only moves between VISIBLE and GONE, so a mask set INVISIBLE elsewhere
 * is left alone. Both methods return quietly when initViews has not yet found the masks.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.home.component.SlidingTabLayout;

class ScrollEndListener implements SlidingTabLayout.ScrollEndListener {

    final HomeChannelFragment fragment;

    ScrollEndListener(final HomeChannelFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollToStart(final boolean scrollToEnd) {
        if (fragment.leftMask == null) {
            return;
        }

        // Checking the current visibility first avoids setting a value the mask already has.
        if (scrollToEnd) {
            if (fragment.leftMask.getVisibility() == View.VISIBLE) {
                fragment.leftMask.setVisibility(View.GONE);
            }
        } else {
            if (fragment.leftMask.getVisibility() == View.GONE) {
                fragment.leftMask.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollToEnd(final boolean scrollToEnd) {
        if (fragment.rightMask == null) {
            return;
        }

        if (scrollToEnd) {
            if (fragment.rightMask.getVisibility() == View.VISIBLE) {
                fragment.rightMask.setVisibility(View.GONE);
            }
        } else {
            if (fragment.rightMask.getVisibility() == View.GONE) {
                fragment.rightMask.setVisibility(View.VISIBLE);
            }
        }
    }
}
