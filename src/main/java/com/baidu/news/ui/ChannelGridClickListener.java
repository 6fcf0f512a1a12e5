/*
 * Outside edit mode a tap makes the tapped position current in navigateStore, sets the edited and
 * clicked flags and refreshes the channels. In edit mode taps do nothing here.
 */
package com.baidu.news.ui;

import android.view.View;
import android.widget.AdapterView;

class ChannelGridClickListener implements AdapterView.OnItemClickListener {
    
    final ContentCustomActivity activity;

    ChannelGridClickListener(ContentCustomActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!activity.editMode) {
            activity.navigateStore.setCurrentIndex(position);
            activity.channelEdited = true;
            activity.channelClicked = true;
            activity.refreshChannels();
        }

    }
}
