package com.baidu.news.offline.timer;

import com.baidu.news.R;
import com.baidu.news.detail.ui.component.CommonBottomBar;

class BottomBarListener extends CommonBottomBar.BottomBarClickListener {
    final OfflineTimerFragment fragment;

    BottomBarListener(OfflineTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onBackClick() {
        // Does nothing when getActivity() returns null. Otherwise it closes with the same exit animation as
        // the activity's back key.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
            fragment.getActivity().overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        }
    }
}
