package com.baidu.news.util;

import android.app.Activity;

import com.baidu.ufosdk.PostResultListener;

/**
 * Hands the state of a posted feedback on to the screen that opened the feedback, while that
 * screen is still open.
 */
class FeedbackResultListener implements PostResultListener {
    private final PostResultListener callback;
    private final Activity activity;

    FeedbackResultListener(PostResultListener callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onPostResult(int postState) {
        if (callback != null && activity != null && !activity.isFinishing()) {
            callback.onPostResult(postState);
        }
    }
}
