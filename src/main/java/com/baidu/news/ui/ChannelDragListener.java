package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.model.NavigateItem;

import org.askerov.dynamicgrid.DynamicGridView;

class ChannelDragListener implements DynamicGridView.d {
    
    final ContentCustomActivity activity;

    ChannelDragListener(ContentCustomActivity activity) {
        this.activity = activity;
    }

    /**
     * Drag start is only logged.
     */
    public void a(int position) {
        LogUtil.logLong(ContentCustomActivity.TAG, ContentCustomActivity.TAG + "mChannelGridView.onDragStarted()=position=" + position);
    }

    /**
     * Moves one item. The add index applies to the list after removal. Example: [A,B,C,D], old 1,
     * new 3 gives [A,C,D,B].
     */
    public void a(int oldPosition, int newPosition) {
        this.activity.channelChanged = true;
        LogUtil.logLong(ContentCustomActivity.TAG, ContentCustomActivity.TAG + "mChannelGridView.onDragPositionsChanged()=oldPosition=" + oldPosition + "=newPosition=" + newPosition);
        NavigateItem item = (NavigateItem) this.activity.channelList.remove(oldPosition);
        this.activity.channelList.add(newPosition, item);
        // The grid adapter gets the reordered list after every step of the drag.
        this.activity.channelGridAdapter.setChannels(this.activity.channelList);
        this.activity.recordManager.record("sort_drag");
    }

    public void a() {
        // -1 stands for no particular item when leaving edit mode after a drag.
        activity.exitEditModeByLongClickGrid(false, -1);
    }
}
