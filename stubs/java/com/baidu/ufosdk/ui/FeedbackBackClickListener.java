// Stand-in for the user feedback SDK: the title bar's back button, which goes to the feedback list
// as the back key does.
package com.baidu.ufosdk.ui;

import android.content.Intent;
import android.view.View;

class FeedbackBackClickListener implements View.OnClickListener {
    private final FeedbackActivity activity;

    FeedbackBackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FeedbackListActivity.class));
        activity.finish();
    }
}
