package com.baidu.news.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.common.LogUtil;
import com.baidu.news.model.NavigateItem;

class ChannelLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final ContentCustomActivity activity;

    ChannelLongClickListener(ContentCustomActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true consumes the long press, so no regular item click follows it.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.logLong(ContentCustomActivity.TAG, ContentCustomActivity.TAG + "mChannelGridView.onItemLongClick()==position=" + position);
        if(!activity.editMode) {
            // Edit mode is entered first so the toggle below runs in edit mode.
            activity.enterEditMode();
        }

        NavigateItem item = (NavigateItem) activity.channelAdapter.getItem(position);
        // The inverted toggle result is passed on together with the pressed position.
        activity.exitEditModeByLongClickGrid(!activity.channelGridAdapter.toggleChannel(position, item), position);
        return true;
    }
}
