/*
 * When a removal animation ends, the item is taken out of the activity's myChannels and passed to
 * topicAdapter.d before the adapter is refreshed. Nothing happens when it starts.
 */
package com.baidu.news.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.baidu.news.model.NavigateItem;

class RemoveItemAnimatorListener extends AnimatorListenerAdapter {
    
    final ContentCustomActivity activity;

    final NavigateItem item;

    RemoveItemAnimatorListener(ContentCustomActivity activity, NavigateItem item) {
        this.activity = activity;
        this.item = item;
    }

    public void onAnimationEnd(Animator animator) {
    	// List.remove(Object) drops only the first equal entry.
    	activity.myChannels.remove(item);
    	if(activity.topicAdapter != null) {
            activity.topicAdapter.d(item);
    		activity.topicAdapter.notifyDataSetChanged();
    	}
    }

    public void onAnimationStart(Animator animator) {
    }
}
