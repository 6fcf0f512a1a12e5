package com.baidu.news.ui;

import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener2 implements AdapterView.OnItemClickListener {
    
    final ContentCustomActivity activity;

    NewsItemClickListener2(ContentCustomActivity activity) {
        this.activity = activity;
    }

    /**
     * Taps are ignored during animations. Positions at or past newsList.size() open nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(activity.animating) {
            return;
        }

        if(position < activity.newsList.size()) {
            activity.openNewsItem(view, position);
        }

    }
}
