/*
 * A long press turns edit mode on if it is off, then passes the pressed position to
 * exitEditModeByLongClickGrid along with whether that item may be dragged.
 */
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

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.logLong(ContentCustomActivity.TAG, ContentCustomActivity.TAG + "mChannelGridView.onItemLongClick()==position=" + position);
        if(!activity.editMode) {
            activity.toggleEditMode();
        }

        NavigateItem item = (NavigateItem) activity.topicAdapter.getItem(position);
        // A fixed channel is not picked up for dragging.
        activity.exitEditModeByLongClickGrid(item.fixed != 1, position);
        // Returning true consumes the long press, so the grid does not also deliver an ordinary
        // click.
        return true;
    }
}
