/*
 * Forwards a tap on a suggested channel to the activity's onSuggestItemClick with the tapped view
 * and position.
 */
package com.baidu.news.ui;

import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener2 implements AdapterView.OnItemClickListener {
    
    final ContentCustomActivity activity;

    NewsItemClickListener2(ContentCustomActivity activity) {
        this.activity = activity;
    }

    /**
     * Taps are ignored during animations. Positions at or past suggestChannels.size() open nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(activity.animating) {
            return;
        }

        // With 4 suggestions, positions 0 to 3 pass and position 4 falls through.
        if(position < activity.suggestChannels.size()) {
            activity.onSuggestItemClick(view, position);
        }

    }
}
