/*
 * Delayed task posted by HomeChannelFragment.setTtsPlaying that casts whichever page is current
 * when it runs to RefreshableRecycleTabFragment and calls notifyDataSetChanged.
 */
package com.baidu.news.ui;

class ResumeFragmentRunnable implements Runnable {

    final HomeChannelFragment fragment;

    ResumeFragmentRunnable(final HomeChannelFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((RefreshableRecycleTabFragment) fragment.currentFragment).notifyDataSetChanged();
    }
}
