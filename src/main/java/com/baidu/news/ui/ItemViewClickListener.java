package com.baidu.news.ui;

import android.view.View;

/**
 * Forwards clicks on views inside a news item to the activity.
 */
class ItemViewClickListener implements ChannelGridAdapter.OnItemViewClickListener {
    
    final ContentCustomActivity activity;

    ItemViewClickListener(ContentCustomActivity activity) {
        this.activity = activity;
    }

    public void onViewClick(View view, int position) {
    	activity.onNewsItemViewClick(view, position);
    }
}
