/*
 * Reacts to the enable checkbox toggling. It updates the subtitle text, stores the flag and asks
 * the store to reschedule the fragment's current timers. It then enables or disables the add
 * control and row swiping, and rebinds the rows so the change shows.
 */
package com.baidu.news.offline.timer;

import android.widget.CompoundButton;

import com.baidu.news.R;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final OfflineTimerFragment fragment;

    CheckedChangeListener(OfflineTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.subText
                .setText(isChecked ? R.string.setting_offline_time_close
                        : R.string.setting_offline_time_open);
        fragment.store.setTimerEnabled(isChecked);
        fragment.store.rescheduleTimers(fragment.timerList);
        fragment.setAddEnabled(fragment.themeManager.getViewMode(), isChecked);
        fragment.adapter.setSwipeEnabled(isChecked);
        fragment.adapter.notifyDataSetChanged();
        fragment.setAddClickEnabled(isChecked);
    }
}
