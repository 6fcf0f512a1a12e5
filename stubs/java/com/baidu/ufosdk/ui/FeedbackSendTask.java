// Stand-in for the user feedback SDK: sends the text written on the input screen to the news
// server's feedback request (through the app's FeedbackSubmitter); the answer (3 sent, 4 failed)
// goes to the screen's handler.
package com.baidu.ufosdk.ui;

import com.baidu.news.ui.FeedbackSubmitter;

class FeedbackSendTask implements Runnable {
    /** The text that the input screen handed over, until the server took it. */
    static volatile String text;

    private final FeedbackActivity activity;

    FeedbackSendTask(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (text == null || activity.sending) {
            return;
        }
        activity.sending = true;
        new FeedbackSubmitter(activity.getApplicationContext(), activity.handler).submit(text, "");
    }
}
