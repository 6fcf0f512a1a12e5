// Stand-in for the user feedback SDK: shows the loaded thread, and the answer to a sent text
// (3: the server took it, it is kept and shown as a row; 4: it failed and stays unsent).
package com.baidu.ufosdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.ufosdk.UfoSDK;

import java.util.List;

class FeedbackHandler extends Handler {
    private final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == FeedbackLoadTask.LOADED) {
            activity.messages.clear();
            activity.messages.addAll((List<String>) msg.obj);
        } else if (msg.what == 3) {
            FeedbackLoadTask.keep(activity, activity.msgId, FeedbackSendTask.text);
            activity.messages.add(FeedbackSendTask.text);
            FeedbackSendTask.text = null;
            activity.sending = false;
            if (UfoSDK.postResultListener != null) {
                UfoSDK.postResultListener.onPostResult(0);
            }
        } else if (msg.what == 4) {
            activity.sending = false;
            Toast.makeText(activity.getApplicationContext(), "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        } else {
            return;
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.adapter.notifyDataSetChanged();
        activity.listView.setSelection(activity.messages.size() - 1);
    }
}
