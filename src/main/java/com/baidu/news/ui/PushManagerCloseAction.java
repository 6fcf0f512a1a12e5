/*
 * Back action for the push manager's bottom bar. It saves and syncs the activity's push topic
 * choices, posts a LoginEvent on the default EventBus, then finishes the activity with a
 * slide-out-right animation.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.detail.ui.component.CommonBottomBar;
import com.baidu.news.events.LoginEvent;
import com.baidu.news.util.PushUtil;

import org.greenrobot.eventbus.EventBus;

class PushManagerCloseAction extends CommonBottomBar.BottomBarClickListener {
    final PushManagerActivity activity;

    PushManagerCloseAction(PushManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBackClick() {
        PushUtil.saveAndSync(activity.pushBeans, activity.appContext);
        EventBus.getDefault().post(new LoginEvent());
        activity.finish();
        activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
