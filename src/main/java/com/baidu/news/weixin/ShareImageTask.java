/*
 * Sends an existing image file to WeChat as an image message. It runs on a background thread
 * started by WeixinShareHelper.shareImage. It builds the SDK request, picks the timeline or chat
 * scene, and creates the shared WeixinShareHelper.api if it is still null before sending; no
 * thumbnail is attached.
 */
package com.baidu.news.weixin;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

final class ShareImageTask implements Runnable {
    final Context context;
    final String imagePath;
    final boolean toTimeline;

    ShareImageTask(String imagePath, boolean toTimeline, Context context) {
        this.imagePath = imagePath;
        this.toTimeline = toTimeline;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            WXImageObject imgObj = new WXImageObject();
            imgObj.imagePath = imagePath;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag is "webpage" followed by the current milliseconds, e.g.
            // "webpage12345" at 12345 ms, so requests made in different milliseconds get different
            // tags.
            req.transaction = WeixinShareHelper.appendTimestamp("webpage");
            req.message = msg;
            req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // The shared api can still be null here if nothing has created it yet; any exception,
            // including one from the send, is only printed.
            if (WeixinShareHelper.api == null)
                WeixinShareHelper.initApi(context, false);
            WeixinShareHelper.api.sendReq(req);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

}
