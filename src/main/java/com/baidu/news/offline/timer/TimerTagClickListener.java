/*
 * Positive-button handler of the time picker: it passes the chosen time, read from the clicked
 * view's tag, and the timer being edited (null when adding) to addTimer.
 */
package com.baidu.news.offline.timer;

import android.view.View;

class TimerTagClickListener implements View.OnClickListener {
    final OfflineTimerFragment fragment;
    final String oldTag;

    TimerTagClickListener(OfflineTimerFragment fragment, String oldTag) {
        this.fragment = fragment;
        this.oldTag = oldTag;
    }

    @Override
    public void onClick(View v) {
        fragment.addTimer((String) v.getTag(), this.oldTag);
    }
}
