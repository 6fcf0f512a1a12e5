/*
 * Forwards each view-and-position callback straight to the activity's onChannelItemViewClick and
 * adds no logic of its own.
 */
package com.baidu.news.ui;

import android.view.View;

import org.askerov.dynamicgrid.c;

class ChannelItemViewListener implements c.b_2 {
    
    final ContentCustomActivity activity;

    ChannelItemViewListener(ContentCustomActivity activity) {
        this.activity = activity;
    }

    public void a(View view, int position) {
        activity.onChannelItemViewClick(view, position);
    }
}
