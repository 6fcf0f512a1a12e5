/*
 * Keeps the activity's myChannels order in step with drags on the grid. A move takes the item out
 * at the old position and reinserts it at the new one, then passes the list to topicAdapter and
 * navigateStore, marks channels edited and logs a sort_drag click.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.model.NavigateItem;

import org.askerov.dynamicgrid.DynamicGridView;

class ChannelDragListener implements DynamicGridView.d {
    
    final ContentCustomActivity activity;

    ChannelDragListener(ContentCustomActivity activity) {
        this.activity = activity;
    }

    public void a(int position) {
        LogUtil.logLong(ContentCustomActivity.TAG, ContentCustomActivity.TAG + "mChannelGridView.onDragStarted()=position=" + position);
    }

    public void a(int oldPosition, int newPosition) {
        this.activity.channelEdited = true;
        LogUtil.logLong(ContentCustomActivity.TAG, ContentCustomActivity.TAG + "mChannelGridView.onDragPositionsChanged()=oldPosition=" + oldPosition + "=newPosition=" + newPosition);
        // Remove-then-insert shifts the items in between: moving 1 to 3 in [A,B,C,D] gives
        // [A,C,D,B].
        NavigateItem item = this.activity.myChannels.remove(oldPosition);
        this.activity.myChannels.add(newPosition, item);
        this.activity.topicAdapter.a(this.activity.myChannels);
        this.activity.navigateStore.setNavigates(this.activity.myChannels);
        this.activity.statsReporter.logButtonClick("sort_drag");
    }

    public void a() {
        activity.exitEditModeByLongClickGrid(false, -1);
    }
}
