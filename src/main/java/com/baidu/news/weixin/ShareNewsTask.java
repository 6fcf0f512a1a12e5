/*
 * Shares a News item to WeChat as a web page link with a thumbnail, on a background thread started
 * by WeixinShareHelper.shareNews. The link comes from ShareNewsUtil.getWebNewsUrl and the
 * thumbnail URL from WeixinShareHelper.pickThumbnailUrl. The image is looked up in the Fresco disk
 * cache first and downloaded directly when the cache has no file. When nothing usable is found,
 * the bundled icon_for_weixin drawable is used. The thumbnail is then scaled, shrunk and
 * JPEG-encoded through WeixinShareHelper before the request is sent on the shared api.
 */
package com.baidu.news.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.News;
import com.baidu.news.share.ShareNewsUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.net.URL;

final class ShareNewsTask implements Runnable {
    final Context context;
    final News news;
    final boolean toTimeline;
    /**
     * Passed to getWebNewsUrl as its third argument; set from the constructor's fromNews flag.
     */
    final boolean includeSource;

    ShareNewsTask(Context context, News news, boolean fromNews, boolean toTimeline) {
        this.context = context;
        this.news = news;
        this.includeSource = fromNews;
        this.toTimeline = toTimeline;
    }

    @Override
    public void run() {
        try {
            WXWebpageObject object = new WXWebpageObject();
            object.webpageUrl = ShareNewsUtil.getWebNewsUrl(context, news, includeSource);
            Log.i("ny", "sendTextAndImg_news.mUrl:" + news.url);
            Log.i("ny", "sendTextAndImg_textObj.webpageUrl:" + object.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = object;
            // The description starts as the headline. On the timeline, the title becomes the
            // share-subject prefix plus the headline and a non-empty abstract replaces the
            // description; chat messages are titled with the app name.
            msg.description = news.title;
            if (toTimeline) {
                msg.title = context.getString(R.string.email_share_subject) + "：" + news.title;
                if (!TextUtils.isEmpty(news.abstractText)) {
                    msg.description = news.abstractText;
                }
            } else {
                msg.title = context.getString(R.string.app_name);
            }
            LogUtil.logNews("sendTextAndImg_msg.title:" + msg.title);
            String imageUrl = WeixinShareHelper.pickThumbnailUrl(news);
            LogUtil.logNews("sendTextAndImg_newImgUrl:" + imageUrl);
            Bitmap imgBitmap = null;

            // An empty or null URL, e.g. news with no image part that is not a short video, goes
            // straight to the bundled icon.
            if (TextUtils.isEmpty(imageUrl)) {
                imgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_for_weixin);
            } else {
                File imgFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(imageUrl);
                LogUtil.logNews("sendTextAndImg_DiscCacheAware cut imageurl:" + (imgFile == null));
                // With no cached file, the image is fetched over the network on this thread; a
                // failed connection or decode is printed and leaves imgBitmap null.
                if (imgFile == null) {
                    try {
                        imgBitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (imgFile.exists()) {
                    LogUtil.logNews("sendTextAndImg_imgFile.exists() cut imageurl:" + (imgFile.exists()));
                    imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                } else {
                    imgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_for_weixin);
                }
                LogUtil.logNews("sendTextAndImg_MemoryCacheAware:" + (imgBitmap == null));
                // This is a second attempt with the same lookup order, used when the first
                // produced no bitmap, for example after a failed download or a cached file that
                // did not decode. If it also fails, the icon fallback below applies.
                if (imgBitmap == null) {
                    imgFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(imageUrl);
                    LogUtil.logNews("sendTextAndImg_DiscCacheAware:" + (imgFile == null));
                    if (imgFile == null) {
                        try {
                            imgBitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else if (imgFile.exists()) {
                        LogUtil.logNews("sendTextAndImg_imgFile.exists():" + (imgFile.exists()));
                        imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    } else {
                        imgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_for_weixin);
                    }
                }
                LogUtil.logNews("(imgBitmap == null):" + (imgBitmap == null));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if (null == imgBitmap)
                imgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_for_weixin);
            Bitmap b = Bitmap.createScaledBitmap(imgBitmap, 150, 150, true);
            Bitmap thumb = WeixinShareHelper.shrinkBitmap(b);
            // Bitmap does not override hashCode, so this compares identities. The source is
            // recycled only when createScaledBitmap returned a new bitmap, not when it handed back
            // the source already sized 150×150.
            if (b != null && imgBitmap.hashCode() != b.hashCode()) {
                imgBitmap.recycle();
            }
            msg.thumbData = WeixinShareHelper.toJpegBytes(thumb, true);
            req.transaction = WeixinShareHelper.appendTimestamp("webpage");
            req.message = msg;
            LogUtil.logLong("hhl", "share weixin textAndImg=msg.webpageUrl=" + object.webpageUrl);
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
