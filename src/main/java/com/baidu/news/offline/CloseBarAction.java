/*
 * Bottom-bar listener tied to an offline-management activity. A back tap finishes that activity
 * and plays the stay and out_to_right animations.
 */
package com.baidu.news.offline;

import com.baidu.news.R;
import com.baidu.news.detail.ui.component.CommonBottomBar;

/**
 * 底部返回操作类
 */
class CloseBarAction extends CommonBottomBar.BottomBarClickListener {

    /** 拥有者 */
    final OfflineManageActivity activity;

    /**
     * Constructor
     *
     * @param owner 拥有者
     */
    CloseBarAction(OfflineManageActivity owner) {
        activity = owner;
    }

    /**
     * 返回键处理
     */
    @Override
    protected void onBackClick() {
        activity.finish();
        // This call must come after finish() so these animations replace the default exit
        // transition.
        activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
