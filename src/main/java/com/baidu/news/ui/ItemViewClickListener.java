package com.baidu.news.ui;

import android.view.View;

/**
 * When the suggestion grid binds its last item, the activity animates the moved channel there.
 */
class ItemViewClickListener implements ChannelGridAdapter.OnLastItemBoundListener {
    
    final ContentCustomActivity activity;

    ItemViewClickListener(ContentCustomActivity activity) {
        this.activity = activity;
    }

    public void onLastItemBound(View view, int position) {
    	activity.animateToChannelGrid(view, position);
    }
}
