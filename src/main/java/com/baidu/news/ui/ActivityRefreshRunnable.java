/*
 * Runnable that, when run, calls onComplete on the activity hosting the given ChosenFragment.
 */
package com.baidu.news.ui;

import com.baidu.news.util.UtilCallbacks;

class ActivityRefreshRunnable implements Runnable {
    final ChosenFragment fragment;

    ActivityRefreshRunnable(ChosenFragment chosenFragment) {
        this.fragment = chosenFragment;
    }

    @Override
    public void run() {
        // Does nothing once the fragment is detached; the host activity must implement
        // UtilCallbacks.OnCompleteListener, or the cast throws ClassCastException.
        if (this.fragment.getActivity() != null) {
            ((UtilCallbacks.OnCompleteListener) this.fragment.getActivity()).onComplete();
        }
    }
}
