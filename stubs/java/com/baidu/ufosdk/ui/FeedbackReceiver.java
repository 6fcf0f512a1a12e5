// Stand-in for the user feedback SDK: the screen's broadcasts; each shows the kept thread again.
package com.baidu.ufosdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FeedbackReceiver extends BroadcastReceiver {
    private final FeedbackActivity activity;

    FeedbackReceiver(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.executor != null) {
            activity.executor.execute(new FeedbackLoadTask(activity));
        }
    }
}
