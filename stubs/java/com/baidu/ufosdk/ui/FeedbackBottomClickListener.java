// Stand-in for the user feedback SDK: the bottom bar opens the input screen, whose result 20 makes
// the feedback screen send the text.
package com.baidu.ufosdk.ui;

import android.content.Intent;
import android.view.View;

class FeedbackBottomClickListener implements View.OnClickListener {
    private final FeedbackActivity activity;

    FeedbackBottomClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.sending) {
            activity.startActivityForResult(new Intent(activity, FeedbackInputActivity.class), 0);
        }
    }
}
