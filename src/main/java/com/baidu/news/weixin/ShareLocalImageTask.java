/*
 * Shares a local image file to WeChat with a title, a description and a small JPEG thumbnail, on a
 * background thread started by WeixinShareHelper.shareLocalImage. The message carries the file
 * path. The thumbnail is decoded from the same file, or from the bundled icon_for_weixin drawable
 * when the file is missing or does not decode. That bitmap is scaled to 150×150, passed through
 * WeixinShareHelper.shrinkBitmap and encoded by toJpegBytes before the request goes out on the
 * shared api.
 */
package com.baidu.news.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;

final class ShareLocalImageTask implements Runnable {
    final Context context;
    final String imagePath, title, description;
    final boolean toTimeline;

    ShareLocalImageTask(String imagePath, String title, boolean toTimeline, Context context, String description) {
        this.imagePath = imagePath;
        this.title = title;
        this.toTimeline = toTimeline;
        this.context = context;
        this.description = description;
    }

    @Override
    public void run() {
        try {
            WXImageObject imgObj = new WXImageObject();
            imgObj.imagePath = imagePath;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The description defaults to the title. For the timeline, the title gets the
            // share-subject prefix and a non-empty description replaces the default; chat messages
            // use the app name as their title.
            msg.description = title;
            if (toTimeline) {
                msg.title = context.getString(R.string.email_share_subject) + "：" + title;
                if (!TextUtils.isEmpty(description)) {
                    msg.description = description;
                }
            } else {
                msg.title = context.getString(R.string.app_name);
            }
            LogUtil.logNews("sendTextAndImg_msg.title:" + msg.title);
            Bitmap imgBitmap = null;

            // A null path skips file access, and a missing file also falls back to the icon; a
            // file that fails to decode is caught by the null check further down.
            if (null == imagePath) {
                imgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_for_weixin);
            } else {
                File imgFile = new File(imagePath);
                if (imgFile.exists()) {
                    imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                } else {
                    imgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_for_weixin);
                }
                LogUtil.logNews("(imgBitmap == null):" + (imgBitmap == null));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if (null == imgBitmap)
                imgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_for_weixin);
            // The thumbnail is forced to 150×150 whatever the source's aspect ratio.
            Bitmap b = Bitmap.createScaledBitmap(imgBitmap, 150, 150, true);
            Bitmap thumb = WeixinShareHelper.shrinkBitmap(b);
            // Bitmap does not override hashCode, so this compares identities. createScaledBitmap
            // may return the source itself when it is already 150×150, and that bitmap must stay
            // alive to be shrunk and encoded.
            if (b != null && imgBitmap.hashCode() != b.hashCode()) {
                imgBitmap.recycle();
            }
            msg.thumbData = WeixinShareHelper.toJpegBytes(thumb, true);
            req.transaction = WeixinShareHelper.appendTimestamp("webpage");
            req.message = msg;
            req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            LogUtil.logNews("sendTextAndImg_mApi == null:" + (WeixinShareHelper.api == null));
            if (WeixinShareHelper.api == null)
                WeixinShareHelper.initApi(context, false);

            WeixinShareHelper.api.sendReq(req);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

    }
}
