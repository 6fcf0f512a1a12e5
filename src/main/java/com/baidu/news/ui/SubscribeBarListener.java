/*
 * Handles the subscribe bar on the video preview screen. Only a click with isSubscribed true acts.
 * It stores the activity's navigate item, posts a NavigationChangedEvent so EventBus subscribers
 * can refresh their navigation, and switches the bar's operate state off. It then shows a notice
 * and logs the subscription under the activity's title.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.base.ui.component.SubscribeBar;
import com.baidu.news.model.PushBeanUtils;
import com.baidu.news.navigate.NavigationChangedEvent;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

class SubscribeBarListener implements SubscribeBar.SubscribeBarListener {

    final VideoPreviewActivity activity;

    SubscribeBarListener(VideoPreviewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onOperateClick(View v, boolean isSubscribed){
        // A false flag does nothing; this listener has no unsubscribe path.
        if (isSubscribed) {
            activity.navigateStore.addNavigate(activity.navigateItem);
            EventBus.getDefault().post(new NavigationChangedEvent());
            activity.subscribeBar.setOperate(false);
            AppUtils.showMessage(Integer.valueOf(R.string.info_add_notice));

            StatsManager.getInstance().logSubscribe(activity.title,
                    PushBeanUtils.getPushType(
                            activity.title,
                            0),
                    "", "search", "search");
        }
    }


    @Override
    public void onTitleClick(View v) {

    }
}
