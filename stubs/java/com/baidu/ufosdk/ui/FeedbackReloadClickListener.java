// Stand-in for the user feedback SDK: the no-network panel's reload button loads the thread again.
package com.baidu.ufosdk.ui;

import android.view.View;

class FeedbackReloadClickListener implements View.OnClickListener {
    private final FeedbackActivity activity;

    FeedbackReloadClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.executor != null) {
            activity.noNetworkLayout.setVisibility(View.GONE);
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.executor.execute(new FeedbackLoadTask(activity));
        }
    }
}
