/*
 * Receives the saved watermark image path and dispatches it to the share helper for the chosen
 * channel, then reports success and records a statistic. Download, save and watermark failures
 * arrive in onError, which uploads the exception and reports failure to the callback.
 */
package com.baidu.news.game;

import android.app.Activity;

import rx.SingleSubscriber;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.model.ImageShareData;
import com.baidu.news.share.ShareNewsUtil;

class ShareSubscriber extends SingleSubscriber<String> {

    final GameManager manager;
    final String url;
    final String channel;
    final Activity activity;
    final GameManager.ShareCallback callback;

    ShareSubscriber(GameManager manager,
                    String url,
                    String channel,
                    Activity activity,
                    GameManager.ShareCallback callback) {
        super();
        this.manager = manager;
        this.url = url;
        this.channel = channel;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String path) {
        // The url fills both the second and third ImageShareData arguments. The shareImageToQQ
        // branches use only the local path, not this data object.
        ImageShareData data = new ImageShareData(path, url, url);
        data.shareType = 3;
        switch (channel) {
            case "":
                ShareNewsUtil.shareToWeixin(activity, data, false);
                break;
            case "wxfriends":
                ShareNewsUtil.shareToWeixin(activity, data, true);
                break;
            case "qq":
                ShareNewsUtil.shareImageToQQ(activity, path, false);
                break;
            case "qzone":
                ShareNewsUtil.shareImageToQQ(activity, path, true);
                break;
            case "sina":
                ShareNewsUtil.shareToWeibo(activity, data);
                break;
            default:
                // An unknown channel reports failure and returns before the success callback and
                // the statistic.
                if (callback != null) {
                    callback.onFailure("");
                }
                return;
        }
        // Success here means the share helper was invoked for a known channel.
        if (callback != null) {
            callback.onSuccess();
        }
        manager.recordShareEvent(activity, channel);
    }

    @Override
    public void onError(Throwable e) {
        CrabSDK.uploadException(e);
        if (callback != null) {
            callback.onFailure("");
        }
    }
}
