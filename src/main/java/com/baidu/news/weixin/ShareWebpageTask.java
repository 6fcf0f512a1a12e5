/*
 * Shares any web page link to WeChat with a title and description supplied by the caller, on a
 * background thread started by WeixinShareHelper.shareWebpage. The thumbnail source string is
 * tried first as a key into the Fresco disk cache and then as a plain file path; nothing is
 * downloaded. When neither gives an existing file, the bundled icon_for_weixin drawable is used.
 * The bitmap is then scaled, shrunk and JPEG-encoded through WeixinShareHelper before sending on
 * the shared api.
 */
package com.baidu.news.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

final class ShareWebpageTask implements Runnable {
    final Context context;
    final String webpageUrl;
    final String title;
    /**
     * Set from the title argument of WeixinShareHelper.shareWebpage; it may be a URL known to the
     * image cache or a local file path.
     */
    final String imageUrl;
    final String description;
    final boolean toTimeline;

    ShareWebpageTask(String webpageUrl, String title, String description, String imageUrl, Context context, boolean toTimeline) {
        this.webpageUrl = webpageUrl;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.context = context;
        this.toTimeline = toTimeline;
    }

    @Override
    public void run() {
        try {
            WXWebpageObject object = new WXWebpageObject();
            object.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = object;
            msg.title = title;
            msg.description = description;
            LogUtil.logNews("sendTextAndImg_msg.title:" + msg.title);
            Bitmap imgBitmap = null;

            if (TextUtils.isEmpty(imageUrl)) {
                imgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_for_weixin);
            } else {
                File imgFile = null;
                try {
                    // A failing cache lookup is swallowed so that imageUrl can still be tried as a
                    // path below.
                    imgFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(imageUrl);
                } catch (Exception e) {
                }
                if (imgFile == null || !imgFile.exists()) {// 如果获取不到缓存文件，直接按路径读取
                    imgFile = new File(imageUrl);
                }

                // For example, a remote URL that is not cached becomes a File that does not exist,
                // so the icon is used instead.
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
            Bitmap b = Bitmap.createScaledBitmap(imgBitmap, 150, 150, true);
            Bitmap thumb = WeixinShareHelper.shrinkBitmap(b);
            // This is an identity comparison, since Bitmap does not override hashCode.
            // createScaledBitmap may return the source unchanged when it is already 150×150, and
            // that bitmap must stay alive for the thumbnail.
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
