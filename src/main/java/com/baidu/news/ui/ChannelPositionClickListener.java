/*
 * Passes a tapped position to enterOrOutEditModeByClickItem, but only in edit mode and only when
 * no animation is running.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;

import org.askerov.dynamicgrid.c;

class ChannelPositionClickListener implements c.a_2 {
    
    final ContentCustomActivity activity;

    ChannelPositionClickListener(ContentCustomActivity activity) {
        this.activity = activity;
    }

    public void a(int position) {
        LogUtil.logLong(ContentCustomActivity.TAG, "====onChannelItemClick position=" + position);
        if(activity.animating) {
            return;
        }

        // An adapter count of 0 or 1 returns here, so a lone remaining channel is never handled.
        if(activity.topicAdapter.getCount() <= 1) {
            return;
        }

        if(activity.editMode) {
            activity.enterOrOutEditModeByClickItem(position);
        }

    }
}
