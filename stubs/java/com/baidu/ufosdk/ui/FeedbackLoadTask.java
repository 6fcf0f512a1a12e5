// Stand-in for the user feedback SDK: loads the feedback thread that the screen shows. The thread
// (the texts the server took, oldest first) is kept on the device under its message id.
package com.baidu.ufosdk.ui;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

class FeedbackLoadTask implements Runnable {
    static final int LOADED = 1;

    private final FeedbackActivity activity;

    FeedbackLoadTask(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.obtainMessage(LOADED, load(activity, activity.msgId)).sendToTarget();
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("ufosdk_chat", Context.MODE_PRIVATE);
    }

    static synchronized List<String> load(Context context, String msgId) {
        List<String> texts = new ArrayList<String>();
        try {
            JSONArray kept = new JSONArray(store(context).getString(msgId, "[]"));
            for (int i = 0; i < kept.length(); i++) {
                texts.add(kept.getString(i));
            }
        } catch (JSONException e) {
            texts.clear();
        }
        return texts;
    }

    static synchronized void keep(Context context, String msgId, String text) {
        JSONArray kept = new JSONArray(load(context, msgId));
        kept.put(text);
        store(context).edit().putString(msgId, kept.toString()).apply();
    }
}
