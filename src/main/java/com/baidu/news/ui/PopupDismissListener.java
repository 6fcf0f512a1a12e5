/*
 * Runs on every dismissal of the popup it is set on, so the category icon's selected look follows
 * the popup however it closes.
 */
package com.baidu.news.ui;

import android.widget.PopupWindow;

/** 记者排行榜的分类弹框收起时，分类按钮不再显示选中 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {

    private final NewsmanRankActivity activity;

    public PopupDismissListener(NewsmanRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.categoryIcon.setSelected(false);
    }
}
