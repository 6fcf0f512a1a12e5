/*
 * Trampoline activity that turns a launch carrying notification extras into a click broadcast and
 * then closes. Launches with no intent, no extras or no custom-data key finish without
 * broadcasting. The activity never shows any content of its own.
 */
package com.baidu.news.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.common.LogUtil;

/**
 * Activity for push message
 * 
 */
public class PushActivity extends Activity {

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }
        Bundle extras = null;
        try {
            extras = getIntent().getExtras();
            // Requires the custom-data key, since NewPushManagerReceiver builds the PushMessage
            // from it.
            if (extras == null || !extras.containsKey("key_notification_custom")) {
                LogUtil.logLong("PushActivity", "no Extras, finished!");
                finish();
                return;
            }
        } catch (Exception e) {
            LogUtil.logLong("PushActivity", "Exception: " + e.getMessage());
        }
        String title = extras.getString("key_notification_title");
        String content = extras.getString("key_notification_description");
        String custom = extras.getString("key_notification_custom");
        sendClickBroadcast(title, content, custom);
    }

    /**
     * Unlike NewsPushReceiver's forwarding, this broadcast names no class, so delivery depends on
     * receivers registered for the action.
     */
    private void sendClickBroadcast(String title, String desc, String customContentString) {
        Intent intent = new Intent("com.baidu.news.push.action.CLICK_NOTIFICATION");
        LogUtil.logLong("PushActivity", "Notification title: " + title);
        LogUtil.logLong("PushActivity", "Notification description: " + desc);
        intent.putExtra("key_notification_title", title);
        intent.putExtra("key_notification_description", desc);
        intent.putExtra("key_notification_custom", customContentString);
       
        sendBroadcast(intent);
        // Finishing right after the broadcast keeps this activity from staying on the back stack.
        finish();
    }

}
