/*
 * Builds and sends one WeChat webpage share for a news item on a worker thread. run first picks
 * the link. newsType "2" uses webUrl and "3" a web-app share URL. Weibo items use their url or a
 * page URL, and the rest use the item's share URL or a page URL built from category, scene and
 * news.url. It then sets title and description and finds a thumbnail by trying the memory cache,
 * disk cache, network and bundled icon. The image is cut to 150x150 and about 19 KB and passed to
 * WeixinHelper.wxApi, and any exception is printed and the share dropped.
 */
package com.baidu.news.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.share.ShareHelper;
import com.baidu.news.util.ImageUrlUtil;
import com.baidu.common.LogUtil;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;

class WeixinShareTask implements Runnable {

    private final News news;

    private final Context context;

    /**
     * Category name, checked against WeixinHelper's supported list.
     */
    private final String text;

    /**
     * Selects the email-style title and description and makes req.c 1 instead of 0.
     */
    private final boolean emailShare;

    /**
     * Scene number; 6 and 10 select particular link forms.
     */
    private final int shareScene;

    /**
     * @param news 新闻
     * @param context 上下文
     * @param text 新闻栏目
     * @param shareScene 新闻类型
     * @param emailShare 是否使用分享标题
     */
    WeixinShareTask(News news, Context context,
            String text, int shareScene, boolean emailShare) {
        super();
        this.news = news;
        this.context = context;
        this.text = text;
        this.shareScene = shareScene;
        this.emailShare = emailShare;
    }

    @Override
    public void run() {
        try {
            // Path segment used instead of an encoded url when news.url is empty; newsId 123 gives
            // "emptyurl:123".
            String xsUrl = "emptyurl:" + news.newsId;
            WXWebpageObject textObj = new WXWebpageObject();
            String siteUrl = news.site;
            // newsType is compared as a string, so a null type falls through to the later
            // branches.
            if ("2".equals(news.newsType)) {
                textObj.webpageUrl = news.webUrl;
            } else if ("3".equals(news.newsType)) {
                textObj.webpageUrl = ShareHelper.appendWebappParam(
                        news.getShareUrl(), news.newsType);
            } else if (siteUrl != null
                    && siteUrl.contains(context
                            .getString(R.string.siteIsWeibo))) {
                // 来自微博
                if (TextUtils.isEmpty(news.url)) {
                    // Unlike the other branches, a present news.url is used as the link itself,
                    // not encoded into a page URL.
                    StringBuffer sb = new StringBuffer();
                    sb.append("http://m.news.example/news?fr=newsclientshare#page/0/"
                            + xsUrl + "/-/-/-/"
                            + news.newsId);
                    textObj.webpageUrl = sb.toString();
                } else {
                    textObj.webpageUrl = news.url;
                }

            } else {// 其他源
                StringBuffer sb = new StringBuffer();
                // A share URL supplied by the news item takes priority over every assembled link
                // below.
                if (news.hasShareUrl()) {
                    textObj.webpageUrl = news.getShareUrl();
                } else {
                    // Only categories in WeixinHelper's fixed list take this branch.
                    if (WeixinHelper.isSupportedCategory(text)) {
                        // banner新闻
                        if (shareScene == 6) {
                            // Scene 6 embeds the encoded news.url, or the placeholder segment when
                            // it is empty, then /-/-/-/ and newsId.
                            LogUtil.log("sendTextAndImg_is banner news!");
                            sb.append("http://m.news.example/news?fr=newsclientshare#page/0/");
                            if (TextUtils.isEmpty(news.url)) {// URL为空，拼接新闻主ID
                                sb.append(xsUrl);
                            } else {// 将URL进行转码
                                // The single-argument encode uses the platform default charset.
                                sb.append(URLEncoder.encode(news.url));
                            }
                            sb.append("/-/-/-/"
                                    + news.newsId);
                            textObj.webpageUrl = sb.toString();
                        } else {
                            // 简单URL
                            StringBuffer simpleBuf = new StringBuffer();
                            // Listed categories outside scene 6 use the placeholder segment even
                            // when news.url is set.
                            simpleBuf
                                    .append("http://m.news.example/news?fr=newsclientshare#page/0/"
                                            + xsUrl
                                            + "/-/-/-/"
                                            + news.newsId);
                            textObj.webpageUrl = simpleBuf.toString();
                            LogUtil.log("sendTextAndImg_is simply news!");
                        }
                    } else {
                        // In an unlisted category, scene 10 uses the placeholder-only form; every
                        // other scene builds the same form as the banner case.
                        if (shareScene == 10) {
                            // 专题简单新闻,也采用简单URL模式
                            sb.append("http://m.news.example/news?fr=newsclientshare#page/0/"
                                    + xsUrl
                                    + "/-/-/-/"
                                    + news.newsId);
                            textObj.webpageUrl = sb.toString();
                            LogUtil.log("sendTextAndImg_is subject news!");
                        } else {
                            // 设置URL
                            sb.append("http://m.news.example/news?fr=newsclientshare#page/0/");
                            if (TextUtils.isEmpty(news.url)) {// URL为空，拼接新闻主ID
                                sb.append(xsUrl);
                            } else {// 将URL进行转码
                                sb.append(URLEncoder.encode(news.url));
                            }
                            sb.append("/-/-/-/"
                                    + news.newsId);
                            textObj.webpageUrl = sb.toString();
                            LogUtil.log("sendTextAndImg_is other news!");
                        }
                    }
                }
            }
            LogUtil.log("sendTextAndImg_news.mUrl:"
                    + news.url);
            LogUtil.log("sendTextAndImg_textObj.webpageUrl:"
                    + textObj.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage();// 微信消息体

            msg.mediaObject = textObj;

            // Description defaults to the title; only email shares may replace it, and only with a
            // non-empty abstract.
            msg.description = news.title;
            if (emailShare) {
                // Email shares prefix the title with the subject string and a full-width colon;
                // other shares use the app name as title.
                msg.title = context
                        .getString(R.string.email_share_subject)
                        + "："
                        + news.title;
                if (!TextUtils.isEmpty(news.abstractText)) {
                    msg.description = news.abstractText;
                }

            } else {
                msg.title = context.getString(R.string.app_name);
            }
            LogUtil.log("sendTextAndImg_msg.title:"
                    + msg.title);
            // 图片优先使用新闻的第一张图片，否则使用默认icon
            Bitmap imgBitmap = null;
            // Marks a bitmap taken from the image loader's memory cache so it is not recycled
            // below while the cache still holds it.
            boolean fromMemoryCache = false;
            String newImgUrl = WeixinHelper
                    .getFirstImageUrl(news);
            LogUtil.log("sendTextAndImg_newImgUrl:" + newImgUrl);

            // With no image part, the bundled icon is used directly.
            if (newImgUrl == null) {
                imgBitmap = BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.icon_for_weixin);
            } else {
                // 获得内存缓存
                final ImageLoader loader = ImageLoader
                        .getInstance();
                final MemoryCache memoryCache = loader
                        .getMemoryCache();

                // The cut URL is tried first, both as cache key and as download address.
                final String newImgUrlCut = ImageUrlUtil.getCutUrl(newImgUrl);
                // 内存图片缓存：裁剪后的图片
                imgBitmap = memoryCache.get(newImgUrlCut);
                fromMemoryCache = imgBitmap != null;

                if (imgBitmap == null) {
                    // 磁盘图片缓存：裁剪后的图片
                    File imgFile = loader.getDiskCache().get(newImgUrlCut);

                    LogUtil.log("sendTextAndImg_DiscCacheAware cut imageurl:"
                            + (imgFile == null));

                    // A null disk-cache entry leads to a blocking download on this worker thread;
                    // a failure leaves imgBitmap null for the next stage.
                    if (imgFile == null) {
                        try {
                            imgBitmap = BitmapFactory.decodeStream(new URL(
                                    newImgUrlCut).openStream());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (imgFile.exists()) {
                        LogUtil.log("sendTextAndImg_imgFile.exists() cut imageurl:"
                                + imgFile.exists());
                        imgBitmap = BitmapFactory.decodeFile(imgFile
                                .getAbsolutePath());
                    } else {// 无法获取该新闻大图
                        // A cache entry whose file is gone gives the bundled icon, which also ends
                        // the search since imgBitmap is then non-null.
                        imgBitmap = BitmapFactory.decodeResource(context
                                .getResources(), R.drawable.icon_for_weixin);
                    }
                }
                LogUtil.log("sendTextAndImg_MemoryCacheAware:"
                        + (imgBitmap == null));

                // Reached only when the cut URL gave nothing; repeats disk, download and icon with
                // the original URL.
                if (imgBitmap == null) {
                    // 原图缓存：imgurl
                    Bitmap cacheBitmap = memoryCache.get(newImgUrl);

                    File imgFile = loader.getDiskCache().get(newImgUrl);
                    LogUtil.log("sendTextAndImg_DiscCacheAware:"
                            + (imgFile == null));
                    if (imgFile == null) {
                        try {
                            imgBitmap = BitmapFactory.decodeStream(new URL(
                                    newImgUrl).openStream());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (imgFile.exists()) {
                        LogUtil.log("sendTextAndImg_imgFile.exists():"
                                + imgFile.exists());
                        imgBitmap = BitmapFactory.decodeFile(imgFile
                                .getAbsolutePath());
                    } else {// 使用默认icon
                        imgBitmap = BitmapFactory.decodeResource(context
                                .getResources(), R.drawable.icon_for_weixin);
                    }

                }
                LogUtil.log("(imgBitmap == null):" + (imgBitmap == null));

            }
            // The code fills this request's a with a tag, b with the message and c with 0 or 1.
            com.tencent.mm.sdk.openapi.d req = new com.tencent.mm.sdk.openapi.d();
            // 采用默认的微信icon来分享
            if (imgBitmap == null) {
                // Final guard, for example when a download failed and no icon fallback ran.
                imgBitmap = BitmapFactory.decodeResource(context
                        .getResources(), R.drawable.icon_for_weixin);
            }
            final int THUMB_SIZE = 150;
            // Forced to a square 150x150 regardless of the source's aspect ratio, before the size
            // limit is applied.
            Bitmap thumb = Bitmap.createScaledBitmap(imgBitmap, THUMB_SIZE, THUMB_SIZE,
                    true);

            // 将缩略图压缩至约19k以内
            Bitmap thumb_scale = WeixinHelper.scaleBitmapToLimit(thumb);

            // createScaledBitmap may return the source itself when it is already 150x150, so equal
            // hash codes skip recycling, as do memory-cache bitmaps.
            if (thumb != null && imgBitmap.hashCode() != thumb.hashCode() && !fromMemoryCache) {
                imgBitmap.recycle();
            }

            // 转成byte数组进行微信传输
            msg.thumbData = WeixinHelper.compressBitmap(
                    thumb_scale, true);

            // The compressBitmap call above has recycled thumb_scale, which is thumb itself when
            // it was already under the limit; the tag is "webpage" plus the current milliseconds.
            req.a = WeixinHelper.makeUniqueTag("webpage");

            req.b = msg;
            LogUtil.logWithTag("WeixinShare", "share weixin textAndImg=msg.webpageUrl="
                    + textObj.webpageUrl);
            // 1 for email shares, 0 otherwise.
            req.c = emailShare ? 1 : 0;
            LogUtil.log("sendTextAndImg_mApi == null:"
                    + (WeixinHelper.wxApi == null));
            if (WeixinHelper.wxApi == null) {
                // Registers on first use with isWXAppEnable false when no earlier call set the
                // handle.
                WeixinHelper.registerWeixinApi(context, false);
            }
            WeixinHelper.wxApi.a(req);
        } catch (Exception e) {
            // Failures are only printed; the caller started this on a bare thread and gets no
            // result.
            e.printStackTrace();
        }
    }
}
