/*
 * Receives push SDK callbacks and turns them into app actions. Binding stores the channel id and
 * starts a tag refresh. The SDK answers listTags in onListTags, which either sets the version tag
 * directly or deletes the existing tags first. onDelTags then sets the version tag once deletion
 * reports no failures. Message, arrival and click callbacks are forwarded as explicit broadcasts
 * to NewPushManagerReceiver using the extras keys it reads. Clicks are forwarded only while the
 * app's push preference is on.
 */
package com.baidu.news.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.stats.UserActionLogger;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.PushUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiver for push service callbacks
 * 
 */
public class NewsPushReceiver extends PushMessageReceiver {
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.baidu.android.pushservice.PushMessageReceiver#onBind(android.content
     * .Context, int, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        LogUtil.logLong("NewsPushReceiver", "onBind errorCode= " + errorCode + " appid= " + appid
                + " userId= " + userId + " channelId= " + channelId + " requestId= " + requestId);
        // Starts the tag refresh; the result comes back in onListTags.
        PushManager.listTags(context);
        // Stored in a static field that UserActionLogger reads, so later logs carry the current
        // channel id.
        UserActionLogger.pushChannelId = channelId;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.baidu.android.pushservice.PushMessageReceiver#onUnbind(android.content
     * .Context, int, java.lang.String)
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        LogUtil.logLong("NewsPushReceiver", "onUnbind errorCode= " + errorCode + " requestId= "
                + requestId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.baidu.android.pushservice.PushMessageReceiver#onSetTags(android.
     * content.Context, int, java.util.List, java.util.List, java.lang.String)
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        LogUtil.logLong("NewsPushReceiver", "=onSetTags=" + "errorCode=" + errorCode + "=requestId="
                + requestId + "=sucessTags=" + sucessTags + "=failTags="
                + failTags);

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.baidu.android.pushservice.PushMessageReceiver#onDelTags(android.
     * content.Context, int, java.util.List, java.util.List, java.lang.String)
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        LogUtil.logLong("NewsPushReceiver", "=onDelTags=" + "errorCode=" + errorCode + "=requestId="
                + requestId + "=sucessTags=" + sucessTags + "=failTags="
                + failTags);
        // A null or empty failure list counts as success. If any tag failed to delete, the version
        // tag is not set on this pass.
        if (null == failTags || failTags.isEmpty()) {
            // success, do set tag here.
            setVersionTag(context);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.baidu.android.pushservice.PushMessageReceiver#onListTags(android.
     * content.Context, int, java.util.List, java.lang.String)
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        LogUtil.logLong("NewsPushReceiver", "=onListTags=" + "errorCode=" + errorCode + "=requestId="
                + requestId + "=tags=" + tags);
        if (null == tags || tags.isEmpty()) {
            // no tags to delete, set the version tag now
            setVersionTag(context);
        } else {
            // Existing tags are removed first. onDelTags then sets the version tag.
            PushManager.delTags(context, tags);
        }
    }

    /**
     * Reads the version name from the application context rather than the callback's context, and
     * sets it as the only tag in the request.
     */
    private void setVersionTag(Context context) {

        // set version tag
        List<String> sTags = new ArrayList<String>();
        String versionName = AppUtils.getVersionName(NewsApplication
                .getContext());
        LogUtil.logLong("NewsPushReceiver", "=setTags=" + "versionName=" + versionName);
        sTags.add(versionName);
        PushManager.setTags(context, sTags);
    }

    @Override
    public void onMessage(Context context, String description,
            String customContentString) {

        // Only the description is forwarded; customContentString is dropped.
        // NewPushManagerReceiver ignores this action.
        Intent intent = new Intent("com.baidu.news.push.action.MESSAGE");
        LogUtil.logLong("NewsPushReceiver", "Message description: " + description);

        intent.putExtra("key_notification_description", description);
        // setClass makes the broadcast explicit, so it reaches only NewPushManagerReceiver.
        intent.setClass(context, NewPushManagerReceiver.class);
        context.sendBroadcast(intent);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String desc,
            String customContentString) {
        LogUtil.logLong("NewsPushReceiver", "onNotificationClicked isPushOpened: "
                + PushUtil.isPushEnabled());
        // While push is turned off in the app, clicks are logged but not acted on.
        if (PushUtil.isPushEnabled()) {
            Intent intent = new Intent("com.baidu.news.push.action.CLICK_NOTIFICATION");
            LogUtil.logLong("NewsPushReceiver", "Notification title: " + title);
            LogUtil.logLong("NewsPushReceiver", "Notification description: " + desc);
            intent.putExtra("key_notification_title", title);
            intent.putExtra("key_notification_description", desc);
            intent.putExtra("key_notification_custom", customContentString);
            intent.setClass(context, NewPushManagerReceiver.class);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        LogUtil.logLong("NewsPushReceiver", "onNotificationArrived");
        // Arrivals are forwarded regardless of the push preference, so they are always counted and
        // reported.
        Intent intent = new Intent("com.baidu.news.push.action.SHOW_NOTIFICATION");
        intent.putExtra("key_notification_title", title);
        intent.putExtra("key_notification_description", description);
        intent.putExtra("key_notification_custom", customContentString);
        intent.setClass(context, NewPushManagerReceiver.class);
        context.sendBroadcast(intent);
    }

}
