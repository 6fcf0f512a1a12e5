package com.baidu.news.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.Comment;
import com.baidu.news.model.CommentShareData;
import com.baidu.news.model.CoverShareData;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.ImageShareData;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.Part;
import com.baidu.news.model.PayNewsShareData;
import com.baidu.news.model.ShareData;
import com.baidu.news.model.TextPart;
import com.baidu.news.model.UrlShareData;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.report.PoliceManagerImpl;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;
import com.baidu.news.weixin.WeixinShareHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

public class ShareNewsUtil {
    private static StatsReporter shareReporter = StatsManager.getInstance();

    public static String buildWeiboText(ShareData data, Context context) {
        if (data == null) {
            return null;
        }

        String weiboContent = "";
        String weiboAppUrl = context.getString(R.string.weibo_share_app_url);
        final int WEIBO_FIT_CHAR_COUNT = 140;
        int transChar = 0;
        int trimLength = 0;
        switch (data.shareType) {
            case 1: {
                NewsShareData dataTemp = (NewsShareData) data;
                News news = dataTemp.news;
                String newsUrl = getWebNewsUrl(context, news, dataTemp.shareFlags == 1);
                String weiboCopyContent = " 【" + news.title + "】 "
                        + newsUrl + " " + context.getString(R.string.weibo_share_source);
                // 减少N个字符，以保证发送在一条微博中
                if (AppUtils.isEmpty("")) {
                    weiboContent = weiboCopyContent + weiboAppUrl;
                } else {
                    transChar = weiboCopyContent.length() + weiboAppUrl.length()
                            + "".length() - WEIBO_FIT_CHAR_COUNT;
                    if (transChar > 0) {
                        trimLength = "".length() - transChar;
                        weiboContent = "".substring(0, trimLength) + weiboCopyContent + weiboAppUrl;
                    } else {
                        weiboContent = weiboCopyContent + weiboAppUrl;
                    }
                }
                break;
            }
            case 2: {
                CoverShareData dataTemp = (CoverShareData) data;
                News news = null;
                if (dataTemp.news != null) {
                    news = dataTemp.news;
                    String weiboCopyContent = " 【" + news.title + "】 "
                            + news.url + " " + context.getString(R.string.weibo_share_source);
                    // 减少N个字符，以保证发送在一条微博中
                    if (AppUtils.isEmpty("")) {
                        weiboContent = weiboCopyContent + weiboAppUrl;
                    } else {
                        transChar = weiboCopyContent.length() + weiboAppUrl.length()
                                + "".length() - WEIBO_FIT_CHAR_COUNT;
                        if (transChar > 0) {
                            trimLength = "".length() - transChar;
                            weiboContent = "".substring(0, trimLength) + weiboCopyContent + weiboAppUrl;
                        } else {
                            weiboContent = weiboCopyContent + weiboAppUrl;
                        }
                    }
                } else {
                    weiboContent = "" + " 【" + dataTemp.title + "】 "
                            + (dataTemp.sourceUrl == null ? "" : dataTemp.sourceUrl)
                            + " " + context.getString(R.string.weibo_share_source) + weiboAppUrl;
                }
                break;
            }

            case 3: {
                ImageShareData dataTemp = (ImageShareData) data;
                weiboContent = context.getString(R.string.share_image) + " "
                        + (dataTemp.imageUrl == null ? "" : dataTemp.imageUrl)
                        + " " + context.getString(R.string.weibo_share_source) + weiboAppUrl;
                break;
            }

            case 4: {
                UrlShareData dataTemp = (UrlShareData) data;
                String shareContentTemp = dataTemp.content;
                weiboContent = " 【" + dataTemp.title + "】 "
                        + shareContentTemp + " " + context.getString(R.string.weibo_share_source);
                break;
            }

            case 5: {
                if (data instanceof CommentShareData) {
                    CommentShareData dataTemp = (CommentShareData) data;
                    weiboContent = dataTemp.comment.text + " " + dataTemp.comment.replyToName;
                }
                break;
            }
            case 6: {
                if (data instanceof PayNewsShareData) {
                    News news = ((PayNewsShareData) data).news;
                    String url = news.url;
                    Log.d("paylog", "weiboContent paynews news.mUrl = " + news.url);
                    weiboContent = " 【" + news.title + "】 "
                            + url + " " + context.getString(R.string.weibo_share_source);
                }
                break;
            }

            default:
                break;
        }
        return weiboContent;
    }


    /**
     * 获取分享图片地址
     */
    public static ArrayList<String> getSharePicPaths(ShareData data) {
        ArrayList<String> imgPaths = new ArrayList<String>();
        if (data == null) {
            return imgPaths;
        }
        switch (data.shareType) {
            case 1: {
                NewsShareData dataTemp = (NewsShareData) data;
                News news = dataTemp.news;
                for (int i = 0; i < news.parts.size(); i++) {
                    Part part = news.parts.get(i);
                    if (part instanceof ImagePart) {
                        ImagePart ip = (ImagePart) part;
                        addImagePath(imgPaths, ip.firstImage.url);
                    }
                }
                if (news.isShortVideo()
                        && news.images.size() > 0) {
                    addImagePath(imgPaths, news.images.get(0).url);
                }
                break;
            }
            case 2: {
                CoverShareData dataTemp = (CoverShareData) data;
                imgPaths.add(dataTemp.localImagePath);
                break;
            }
            case 3: {
                ImageShareData m = (ImageShareData) data;
                imgPaths.add(m.title);
                break;
            }
            case 4: {
                UrlShareData dataTemp = (UrlShareData) data;
                String imageUrl = dataTemp.imageUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    imgPaths.add(imageUrl);
                }
                break;
            }
            case 5: {
                break;
            }
            case 6: {
                if (data instanceof PayNewsShareData) {
                    News paynews = ((PayNewsShareData) data).news;
                    if (paynews.parts != null) {
                        ListIterator<Part> partList = paynews.parts.listIterator();
                        while (partList.hasNext()) {
                            Part p = partList.next();
                            if (p instanceof ImagePart) {
                                ImagePart imgp = (ImagePart) p;
                                addImagePath(imgPaths, imgp.firstImage.url);
                            }
                        }
                    }
                    if (paynews.isShortVideo() && paynews.images != null && paynews.images.size() > 0) {
                        addImagePath(imgPaths, paynews.images.get(0).url);
                    }
                }

                break;
            }
            default:
                break;
        }
        return imgPaths;
    }

    private static void addImagePath(ArrayList<String> imgPaths, String imageUrl) {
        File cachedFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(imageUrl);
        if (cachedFile != null && cachedFile.exists()) {
            imgPaths.add(cachedFile.getAbsolutePath());
        } else {
            cachedFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(imageUrl);
            if (cachedFile != null && cachedFile.exists() && cachedFile.canRead()) {
                imgPaths.add(cachedFile.getAbsolutePath());
            }
        }
    }

    public static void shareToWeibo(Activity activity, ShareData data) {
        Intent intent = new Intent(activity, ShareWeiboActivity.class);
        intent.putExtra("com.weibo.android.content", buildWeiboText(data, activity));
        intent.putExtra("com.weibo.android.pic.uri", getSharePicPaths(data));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        reportShare(data, "weibo");//report
    }

    private static void reportShare(ShareData data, String shareChannel) {
        boolean isNews = data instanceof NewsShareData;
        boolean isComment = data instanceof CommentShareData;
        if (!isNews && !isComment) return;

        String nid = "";
        String url = "";
        if (isNews) {
            NewsShareData dataTemp = (NewsShareData) data;
            if (dataTemp.news != null) {
                nid = dataTemp.news.newsId;
                url = dataTemp.news.getResolvedUrl();
            }
        } else if (isComment) {
            CommentShareData dataTemp = (CommentShareData) data;
            if (dataTemp.comment != null) {
                nid = dataTemp.comment.title;
                url = dataTemp.comment.replyToName;
            }
        }
        new PoliceManagerImpl().reportWithShare(nid, "", url, shareChannel, new EmptyHttpCallback());
    }

    //report use StatsManager
    public static void reportNewsShare(ShareData data, int type) {
        try {
            switch (data.shareType) {
                case 1: {
                    NewsShareData nShare = (NewsShareData) data;
                    shareReporter.report(nShare.shareStatus, nShare.source, nShare.news.newsId, nShare.news.ext, type);
                    break;
                }

                case 2:
                    CoverShareData cShare = (CoverShareData) data;
                    reportCoverShare(type, cShare);
                    break;

                case 3:
                    ImageShareData iShareImage = (ImageShareData) data;
                    sendSimpleStat(iShareImage.summary, type);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    public static void shareToQzone(Activity activity, ShareData data, String wx_description) {
        int shareMode = data.shareType;
        if (shareMode == 3 && data instanceof ImageShareData) {
            ImageShareData image = (ImageShareData) data;
            ShareNewsUtil.shareImageToQQ(activity, image.title, true);
            return;
        }

        Bundle bundle = new Bundle();
        String title = "";
        String summary = buildWeiboText(data, activity);
        String targetUrl = activity.getString(R.string.news_app_url);
        String site = "";
        String imgUrlTemp = "";
        File cachedFile = null;
        ArrayList<String> imgUrls = new ArrayList<String>();
        if (shareMode == 4) {
            UrlShareData other = (UrlShareData) data;
            title = other.title;
            targetUrl = other.url;
            imgUrlTemp = other.imageUrl;
            try {
                if (!TextUtils.isEmpty(imgUrlTemp)) {

                    cachedFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(imgUrlTemp);

                }
            } catch (Exception e) {
            }
        } else if (shareMode == 5) {
            if (data instanceof CommentShareData) {
                CommentShareData dataTemp = (CommentShareData) data;

                title = dataTemp.comment.title;
                site = dataTemp.comment.replyToName;
                imgUrlTemp = UrlConstants.getDefaultImageUrl();
                targetUrl = dataTemp.comment.replyToName;
            }
        } else if (shareMode == 6) {
            News news = ((PayNewsShareData) data).news;
            title = news.title;
            site = news.site;
            imgUrlTemp = getNewsImageUrl(news);
            targetUrl = news.url;
            Log.d("paylog", "Qzone mUrl = " + targetUrl);
            try {
                if (!TextUtils.isEmpty(imgUrlTemp)) {
                    cachedFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(imgUrlTemp);

                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        else {
            NewsShareData m = (NewsShareData) data;
            News news = m.news;
            title = news.title;
            site = news.site;
            imgUrlTemp = getNewsImageUrl(news);
            targetUrl = getWebNewsUrl(activity, news, m.shareFlags == 1);
            try {
                if (!TextUtils.isEmpty(imgUrlTemp)) {
                    cachedFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(imgUrlTemp);

                }
            } catch (Exception e) {
            }
        }

        if (cachedFile != null && cachedFile.exists()) {
            imgUrlTemp = cachedFile.getAbsolutePath();
        }
        if (TextUtils.isEmpty(imgUrlTemp)) {
            imgUrlTemp = UrlConstants.getDefaultImageUrl();
        }
        if (!TextUtils.isEmpty(imgUrlTemp)) {
            imgUrls.add(imgUrlTemp);
        }

        LogUtil.logLong("sharelog", "ShareNewsUtil=shareQzone()=imgUrl=" + imgUrlTemp);

        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("site", site);
        bundle.putStringArrayList("imageUrl", imgUrls);


        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        mTencent.shareToQzone(activity, bundle, new ShareUiListener(activity));
        reportShare(data, "qzone");
    }

    static void shareBySms(Context context, ShareData data) {
        String content = buildSmsText(context, data);
        if (AppUtils.isEmpty(content)) {
            return;
        }
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.putExtra("sms_body", content);
            sendIntent.setData(Uri.parse("smsto:"));
            AppUtils.startActivitySafely(context, sendIntent);
        } catch (Exception e) {
            LogUtil.logNews("exception happens");
        }


    }

    private static String buildSmsText(Context context, ShareData data) {
        if (data == null) {
            return null;
        }

        String weiboContent = "";
        String weiboAppUrl = context.getString(R.string.weibo_share_app_url);
        switch (data.shareType) {
            case 1: {
                NewsShareData dataTemp = (NewsShareData) data;
                News news = dataTemp.news;
                String newsUrl = getWebNewsUrl(context, news, dataTemp.shareFlags == 1);
                weiboContent = "[" + news.title + "]" + "\n"
                        + newsUrl + "\n" + context.getString(R.string.weibo_share_source) + weiboAppUrl;
                break;
            }

            case 2: {
                CoverShareData dataTemp = (CoverShareData) data;
                weiboContent = " 【" + dataTemp.title + "】" + "\n"
                        + (dataTemp.sourceUrl == null ? "" : dataTemp.sourceUrl) + "\n"
                        + context.getString(R.string.weibo_share_source) + weiboAppUrl;
                break;
            }

            case 3: {
                ImageShareData dataTemp = (ImageShareData) data;
                weiboContent = "[" + context.getString(R.string.image) + "]" + "\n"
                        + (dataTemp.imageUrl == null ? "" : dataTemp.imageUrl) + "\n"
                        + context.getString(R.string.weibo_share_source) + weiboAppUrl;
                break;
            }

            case 4: {
                UrlShareData dataTemp = (UrlShareData) data;
                String shareContentTemp = dataTemp.content;
                weiboContent = "[" + dataTemp.title + "]" + "\n"
                        + shareContentTemp + "\n" + context.getString(R.string.weibo_share_source) + weiboAppUrl;
                break;
            }

            case 5: {
                if (data instanceof CommentShareData) {
                    CommentShareData dataTemp = (CommentShareData) data;
                    weiboContent = dataTemp.comment.text + "\n"
                            + dataTemp.comment.replyToName + context.getString(R.string.weibo_share_source) + weiboAppUrl;
                }
                break;
            }

            case 6: {
                if (data instanceof PayNewsShareData) {
                    News news = ((PayNewsShareData) data).news;
                    String url = news.url;
                    Log.d("paylog", "sms shareurl = " + news.url);
                    weiboContent = "[" + news.title + "]" + "\n"
                            + url + "\n" + context.getString(R.string.weibo_share_source);
                }
                break;
            }
        }

        return weiboContent;
    }

    static void shareByEmail(Context context, ShareData data) {
        if (data == null) {
            return;
        }

        try {
            String subject = buildEmailSubject(context, data);
            String body = buildEmailBody(context, data);

            Uri mailtoUri = Uri.parse("mailto:");

            Intent intent = new Intent(Intent.ACTION_SENDTO, mailtoUri);

            intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));

            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            Intent.createChooser(intent, "Choose Email Client");
            AppUtils.startActivitySafely(context, intent);
        } catch (Exception e) {
            LogUtil.logNews("exception happens");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static void copyShareContent(Context context, ShareData data) {
        if (data == null) {
            return;
        }

        try {
            if (data instanceof NewsShareData) {
                NewsShareData m = (NewsShareData) data;
                News n = m.news;
                if (n != null) {

                    String copyStr = null;
                    // 广告情况
                    if (n.hasAdsTopic()) {
                        copyStr = n.adsItem.clickUrl;
                    }
                    // 非广告情况
                    else {
                        if (TextUtils.isEmpty(n.url)) {
                            StringBuffer sb = new StringBuffer();
                            sb.append(UrlConstants.getArticlesUrl() + "fr=newsclientshare#page/0/");
                            String unknowNewsUrl = "emptyurl:" + n.newsId;
                            sb.append(unknowNewsUrl);
                            sb.append("/-/-/-/");
                            sb.append(n.newsId);
                            copyStr = sb.toString();
                        } else {
                            copyStr = getWebNewsUrl(context, n, data.shareFlags == 1);
                        }
                    }

                    LogUtil.logLong("ShareNewsUtil", "=shareCopy()=copyStr="
                            + copyStr);
                    if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager)
                                context.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData
                                .newPlainText("share", copyStr);
                        clipboard.setPrimaryClip(clip);
                    } else {
                        android.text.ClipboardManager clipboard;
                        clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(copyStr);
                    }
                    AppUtils.showMessage(Integer.valueOf(R.string.share_copy_toast_success));
                } else {
                    AppUtils.showMessage(Integer.valueOf(R.string.share_copy_fail_tip));
                }
            } else if (data instanceof UrlShareData) {
                UrlShareData m = (UrlShareData) data;
                String copyStr = m.url;

                LogUtil.logLong("ShareNewsUtil", "=shareCopy()=copyStr="
                        + copyStr);
                copyToClipboard(context, copyStr);
                AppUtils.showMessage(Integer.valueOf(R.string.share_copy_toast_success));
            } else if (data instanceof CommentShareData) {
                CommentShareData model = (CommentShareData) data;
                String copyStr = model.comment.replyToName;

                copyToClipboard(context, copyStr);
                AppUtils.showMessage(Integer.valueOf(R.string.share_copy_toast_success));
            } else if (data instanceof PayNewsShareData) {
                PayNewsShareData model = (PayNewsShareData) data;
                String copyStr = model.news.url;

                copyToClipboard(context, copyStr);
                AppUtils.showMessage(Integer.valueOf(R.string.share_copy_toast_success));
            } else if (data instanceof ImageShareData) {
                ImageShareData model = (ImageShareData) data;
                String copyStr = model.summary;

                copyToClipboard(context, copyStr);
                AppUtils.showMessage(Integer.valueOf(R.string.share_copy_toast_success));
            } else {
                AppUtils.showMessage(Integer.valueOf(R.string.share_copy_fail_tip));
            }
        } catch (Exception e) {
            LogUtil.logNews("exception happens");
        }
    }

    private static void copyToClipboard(Context context, String copyStr) {
        if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = null;
            clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("share", copyStr);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager legacyClipboard;
            legacyClipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            legacyClipboard.setText(copyStr);
        }
    }

    private static String buildEmailSubject(Context context, ShareData data) {
        if (data == null) {
            return null;
        }

        String title = "";

        switch (data.shareType) {
            case 1: {
                NewsShareData dataTemp = (NewsShareData) data;
                News news = dataTemp.news;
                title = context.getString(R.string.email_share_subject) + " [" + news.title + "]";
                break;
            }
            case 2: {
                CoverShareData dataTemp = (CoverShareData) data;
                title = context.getString(R.string.email_share_subject) + " [" + dataTemp.title + "]";
                break;
            }
            case 3: {
                title = context.getString(R.string.email_share_subject) + " ["
                        + context.getString(R.string.image) + "]";
                break;
            }
            case 4: {
                UrlShareData dataTemp = (UrlShareData) data;
                title = dataTemp.title;
                break;
            }
            case 5: {
                if (data instanceof CommentShareData) {
                    CommentShareData dataTemp = (CommentShareData) data;
                    title = context.getString(R.string.email_share_subject) + " " + dataTemp.comment.text;
                }
                break;
            }
            case 6: {
                if (data instanceof PayNewsShareData) {
                    News news = ((PayNewsShareData) data).news;
                    title = context.getString(R.string.email_share_subject) + " [" + news.title + "]";
                }
                break;
            }

        }

        return title;
    }

    private static String buildEmailBody(Context context, ShareData data) {
        if (data == null) {
            return null;
        }

        String emailContent = "";

        switch (data.shareType) {
            case 1: {
                NewsShareData dataTemp = (NewsShareData) data;
                News news = dataTemp.news;
                emailContent = "";
                // header
                emailContent += "<!DOCTYPE html>" +
                        "<html>" +
                        "<head>" +
                        "<meta charset=\"utf-8\" />" +
                        "</head>" +
                        "<body>";
                emailContent += "<h1 style=\"font-size: 18px;\">" + news.title + "</h1>";
                // content
                emailContent += "<div id=\"details\">";
                LogUtil.logNews("cotent size = " + news.parts.size());
                for (int i = 0; i < news.parts.size(); i++) {
                    Part part = news.parts.get(i);
                    if (part instanceof TextPart) {
                        LogUtil.logNews("text");
                        TextPart tp = (TextPart) part;
                        emailContent += "<p style=\"text-indent: 2em;\">" + tp.text + "</p>";
                    } else if (part instanceof ImagePart) {
                        LogUtil.logNews("image");
                        ImagePart ip = (ImagePart) part;
                        emailContent += "<div style=\"text-align: center;\"><img src=\"" + ip.secondImage.url + "\"/></div>";
                    }
                }
                emailContent += "</div>";

                // footer
                String newsUrl = getWebNewsUrl(context, news, dataTemp.shareFlags == 1);
                emailContent += "<p style=\"font-size: 14px; text-decoration: none;\">" + "源地址:<br />" +
                        "<a href=\"" + newsUrl + "\">" + newsUrl + "</a></p>";
                emailContent += "<p style=\"font-size: 14px; text-decoration: none;\">" + "下载示例资讯:<br />" +
                        "<a href=\"" + ("http://market.android.com/details?id=" + context.getPackageName())
                        + "\">" + ("http://market.android.com/details?id=" + context.getPackageName())
                        + "</a> (示例资讯Android Market下载地址)</p>";

                emailContent += "</body>" +
                        "</html>";
                break;
            }

            case 2: {
                CoverShareData dataTemp = (CoverShareData) data;
                emailContent = "";

                // header
                emailContent += "<!DOCTYPE html>" +
                        "<html>" +
                        "<head>" +
                        "<meta charset=\"utf-8\" />" +
                        "</head>" +
                        "<body>";
                emailContent += "<h1 style=\"font-size: 18px;\">" + dataTemp.title + "</h1>";
                // content
                emailContent += "<div id=\"details\">";
                emailContent += "<p style=\"text-indent: 2em;\">" + dataTemp.content + "</p>";
                emailContent += "<div style=\"text-align: center;\"><img1 src=\"" + dataTemp.imageUrl + "\"/></div>";
                emailContent += "</div>";

                // footer
                if (!AppUtils.isEmpty(dataTemp.sourceUrl)) {
                    emailContent += "<p style=\"font-size: 14px; text-decoration: none;\">" + "源地址:<br />" +
                            "<a href=\"" + dataTemp.sourceUrl + "\">" + dataTemp.sourceUrl + "</a></p>";
                }
                emailContent += "<p style=\"font-size: 14px; text-decoration: none;\">" + "下载示例资讯:<br />" +
                        "<a href=\"" + ("http://market.android.com/details?id=" + context.getPackageName())
                        + "\">" + ("http://market.android.com/details?id=" + context.getPackageName())
                        + "</a> (示例资讯Android Market下载地址)</p>";

                emailContent += "</body>" +
                        "</html>";
                break;
            }

            case 3: {
                ImageShareData dataTemp = (ImageShareData) data;
                emailContent = "";

                // header
                emailContent += "<!DOCTYPE html>" +
                        "<html>" +
                        "<head>" +
                        "<meta charset=\"utf-8\" />" +
                        "</head>" +
                        "<body>";
                emailContent += "<h1 style=\"font-size: 18px;\">" + context.getString(R.string.share_image) + "</h1>";
                // content
                emailContent += "<div id=\"details\">";
                if (!AppUtils.isEmpty(dataTemp.imageUrl)) {
                    emailContent += "<div style=\"text-align: center;\"><img1 src=\"" + dataTemp.summary + "\"/></div>";
                }
                emailContent += "</div>";

                // footer
                emailContent += "<p style=\"font-size: 14px; text-decoration: none;\">" + "下载示例资讯:<br />" +
                        "<a href=\"" + ("http://market.android.com/details?id=" + context.getPackageName())
                        + "\">" + ("http://market.android.com/details?id=" + context.getPackageName())
                        + "</a> (示例资讯Android Market下载地址)</p>";

                emailContent += "</body>" +
                        "</html>";
                break;
            }

            case 4: {
                UrlShareData dataTemp = (UrlShareData) data;
                emailContent = dataTemp.content;
                break;
            }

            case 5: {
                if (data instanceof CommentShareData) {
                    CommentShareData dataTemp = (CommentShareData) data;
                    emailContent = dataTemp.comment.text + " [ " + dataTemp.comment.replyToName + " ]";
                }
                break;
            }

            case 6: {
                News news = ((PayNewsShareData) data).news;
                emailContent = "";
                // header
                emailContent += "<!DOCTYPE html>" +
                        "<html>" +
                        "<head>" +
                        "<meta charset=\"utf-8\" />" +
                        "</head>" +
                        "<body>";
                emailContent += "<h1 style=\"font-size: 18px;\">" + news.title + "</h1>";
                // content
                emailContent += "<div id=\"details\">";
                if (news.parts != null) {
                    LogUtil.logNews("cotent size = " + news.parts.size());
                    for (int i = 0; i < news.parts.size(); i++) {
                        Part part = news.parts.get(i);
                        if (part instanceof TextPart) {
                            LogUtil.logNews("text");
                            TextPart tp = (TextPart) part;
                            emailContent += "<p style=\"text-indent: 2em;\">" + tp.text + "</p>";
                        } else if (part instanceof ImagePart) {
                            LogUtil.logNews("image");
                            ImagePart ip = (ImagePart) part;
                            emailContent += "<div style=\"text-align: center;\"><img src=\"" + ip.secondImage.url + "\"/></div>";
                        }
                    }
                }

                emailContent += "</div>";

                // footer
                String newsUrl = news.url;
                emailContent += "<p style=\"font-size: 14px; text-decoration: none;\">" + "源地址:<br />" +
                        "<a href=\"" + newsUrl + "\">" + newsUrl + "</a></p>";
                emailContent += "<p style=\"font-size: 14px; text-decoration: none;\">" + "下载示例资讯:<br />" +
                        "<a href=\"" + ("http://market.android.com/details?id=" + context.getPackageName())
                        + "\">" + ("http://market.android.com/details?id=" + context.getPackageName())
                        + "</a> (示例资讯Android Market下载地址)</p>";

                emailContent += "</body>" +
                        "</html>";
                break;
            }
        }

        return emailContent;
    }

    public static void shareToWeixin(Context context, ShareData data,
                                     boolean isFriendCircle) {
        String version = WeixinShareHelper.getWechatVersion(context);
        if (version == null || version.charAt(0) < '\u0004') {
            AppUtils.showMessage(Integer.valueOf(R.string.share_social_toast_weixin_not_install));
            return;
        }

        int shareStatus = isFriendCircle ? 6 : 5;
        switch (data.shareType) {
            case 2: {
                CoverShareData dataTemp = (CoverShareData) data;
                if (dataTemp.news != null) {
                    WeixinShareHelper.shareNews(context, dataTemp.news, isFriendCircle, "封面", 0, dataTemp.shareFlags == 1);
                } else {
                    WeixinShareHelper.shareLocalImage(context, isFriendCircle, dataTemp.title, dataTemp.content, dataTemp.imageUrl, dataTemp.localImagePath);
                }
                //report
                reportCoverShare(shareStatus, data);
                break;
            }

            case 1: {
                NewsShareData dataTemp = (NewsShareData) data;
                WeixinShareHelper.shareNews(context, dataTemp.news, isFriendCircle, dataTemp.source, dataTemp.shareMode, dataTemp.shareFlags == 1);
                //report
                reportShare(data, isFriendCircle ? "friend" : "wechat");
                break;
            }

            case 5: {
                if (data instanceof CommentShareData) {
                    CommentShareData dataTemp = (CommentShareData) data;
                    WeixinShareHelper.shareWebpage(context, isFriendCircle, "",
                            isFriendCircle ? dataTemp.comment.text : dataTemp.comment.title,
                            dataTemp.comment.text, dataTemp.comment.replyToName);
                    //report
                    reportShare(data, isFriendCircle ? "friend" : "wechat");
                }
                break;
            }

            case 4: {
                UrlShareData dataTemp = (UrlShareData) data;
                WeixinShareHelper.shareWebpage(context, isFriendCircle, dataTemp.imageUrl, dataTemp.title, dataTemp.content, dataTemp.url);
                break;
            }
            case 3: {
                ImageShareData dataTemp = (ImageShareData) data;
                WeixinShareHelper.shareImage(context, dataTemp.title, isFriendCircle);
                break;
            }
            case 6: {
                Log.i("paylog", "wechat type pay");
                PayNewsShareData dataTemp = (PayNewsShareData) data;
                WeixinShareHelper.shareNews(context, dataTemp.news, isFriendCircle, dataTemp.source, dataTemp.shareMode, dataTemp.shareFlags == 1);
                //report
                reportShare(data, isFriendCircle ? "friend" : "wechat");
                break;
            }
            default:
                break;
        }
    }

    public static void reportCoverShare(int type, ShareData data) {
        CoverShareData cShare = (CoverShareData) data;
        if (TextUtils.isEmpty(cShare.panel)) {
            shareReporter.report("news", cShare.imageUrl,
                    (cShare.news == null) ? null : cShare.news.newsId, null, type);
        } else {
            shareReporter.report(cShare.panel, cShare.imageUrl, (cShare.news == null) ? null : cShare.news.newsId, cShare.extra, type);
        }
    }

    public static void reportCoverShare(int type, CoverShareData cShare) {
        if (TextUtils.isEmpty(cShare.panel)) {
            shareReporter.report("news", cShare.imageUrl,
                    (cShare.news == null) ? null : cShare.news.newsId, null, type);
        } else {
            shareReporter.report(cShare.panel, cShare.imageUrl, (cShare.news == null) ? null : cShare.news.newsId, cShare.extra, type);
        }
    }

    public static void sendStat(int action, String nid, String title, String extra, int shareTo) {
        shareReporter.report(action, nid, title, extra, shareTo);
    }

    public static void sendSimpleStat(String panel, int shareTo) {
        shareReporter.report(1, panel, shareTo);
    }

    public static void shareToQQFriend(Activity activity, ShareData data) {
        switch (data.shareType) {
            case 1: {
                shareNewsToQQ(activity, (NewsShareData) data);
                break;
            }
            case 2: {
                CoverShareData dataTemp = (CoverShareData) data;
                break;
            }
            case 4: {
                shareUrlToQQ(activity, (UrlShareData) data);
                break;
            }
            case 3: {
                ImageShareData dataTemp = (ImageShareData) data;
                shareImageToQQ(activity, dataTemp.title, false);
                break;
            }
            case 5: {
                if (data instanceof CommentShareData) {
                    CommentShareData commentShareData = (CommentShareData) data;
                    shareCommentToQQ(activity, commentShareData);
                }
                break;
            }
            case 6: {
                if (data instanceof PayNewsShareData) {
                    shareNewsToQQ(activity, (PayNewsShareData) data);
                }
                break;
            }
            default:
                break;
        }
    }

    private static void shareUrlToQQ(Activity activity, UrlShareData data) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", data.title);
        bundle.putString("summary", data.content);
        bundle.putString("targetUrl", data.url);
        String imgUrlTemp = data.imageUrl;
        File imageFile = null;
        try {
            imageFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(imgUrlTemp);

        } catch (Exception e) {
        }

        if (imageFile != null && imageFile.exists()) {
            imgUrlTemp = imageFile.getAbsolutePath();
        }
        if (TextUtils.isEmpty(imgUrlTemp)) {
            imgUrlTemp = UrlConstants.getDefaultImageUrl();
        }

        LogUtil.logLong("sharelog", "ShareNewsUtil=shareUrlToQQFriend()=imgUrl=" + imgUrlTemp);

        bundle.putString("imageUrl", imgUrlTemp);
        bundle.putString("appName", activity.getString(R.string.app_name));

        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        mTencent.shareToQQ(activity, bundle, new ShareUiListener(activity));
    }

    private static void shareNewsToQQ(Activity activity, ShareData data) {
        News news;
        String linkUrl;
        if (data instanceof PayNewsShareData) {
            news = ((PayNewsShareData) data).news;
            linkUrl = news.url;
        } else {
            NewsShareData m = (NewsShareData) data;
            news = m.news;
            linkUrl = ShareNewsUtil.getWebNewsUrl(activity, news, m.shareFlags == 1);
        }

        LogUtil.logLong("sharelog", "ShareNewsUtil=shareNewsToQQFriend()=webpageUrl=" + linkUrl);

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", news.title);
        bundle.putString("summary", news.abstractText);
        bundle.putString("targetUrl", linkUrl);
        String imgUrlTemp = getNewsImageUrl(news);
        File imageFile = null;
        try {
            imageFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(imgUrlTemp);

        } catch (Exception e) {
        }

        if (imageFile != null && imageFile.exists()) {
            imgUrlTemp = imageFile.getAbsolutePath();
        }
        if (TextUtils.isEmpty(imgUrlTemp)) {
            imgUrlTemp = UrlConstants.getDefaultImageUrl();
        }

        LogUtil.logLong("sharelog", "ShareNewsUtil=shareNewsToQQFriend()=imgUrl=" + imgUrlTemp);

        bundle.putString("imageUrl", imgUrlTemp);
        bundle.putString("appName", activity.getString(R.string.app_name));

        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        mTencent.shareToQQ(activity, bundle, new ShareUiListener(activity));
        reportShare(data, "qq");
    }

    private static void shareCommentToQQ(Activity activity, CommentShareData data) {
        Comment comment = data.comment;
        String linkUrl = data.comment.replyToName;

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", comment.text);
        bundle.putString("summary", comment.text);
        bundle.putString("targetUrl", linkUrl);
        String imgUrlTemp = UrlConstants.getDefaultImageUrl();

        bundle.putString("imageUrl", imgUrlTemp);
        bundle.putString("appName", activity.getString(R.string.app_name));

        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        mTencent.shareToQQ(activity, bundle, new ShareUiListener(activity));
        reportShare(data, "qq");
    }


    public static String getWebNewsUrl(Context context, News news, boolean isUp) {
        String newsUrl = null;
        if(news.isShortVideo()){
            newsUrl = UrlConstants.getVideosUrl() + news.newsId;
        }else if (news.hasAdsTopic()) {
            newsUrl = news.adsItem.clickUrl;
        } else if ("2".equals(news.displayType)) {// 原创新闻
            newsUrl = news.displayUrl;
            LogUtil.logNews("getWebNewsUrl() orignal news!");
        } else if ("3".equals(news.displayType)) {// 自定义
            newsUrl = news.getResolvedUrl();
            newsUrl = appendWebappParam(newsUrl, news.displayType);
            LogUtil.logNews("getWebNewsUrl() customize news!");
        } else if ("6".equals(news.displayType)) {
            newsUrl = news.getResolvedUrl();
            LogUtil.logNews("getWebNewsUrl() customize news!");
        } else if ("5".equals(news.displayType)) {
            newsUrl = news.getResolvedUrl();
            LogUtil.logNews("getWebNewsUrl() customize news!");
        } else {
            String pageUrl = UrlConstants.getArticlesUrl() + news.newsId + "?fr=newsclientshare#page/0/";
            String unknowNewsUrl = "emptyurl:" + news.newsId;
            // 微博新闻处理 / 非微博新闻处理
            String siteName = news.site;
            if (siteName != null && siteName.contains(context.getString(R.string.siteIsWeibo))) {
                // 微博新闻
                if (TextUtils.isEmpty(news.url)) {
                    newsUrl = new StringBuffer().append(pageUrl).append(unknowNewsUrl)
                            .append("/-/-/-/").append(news.newsId).toString();
                } else {
                    newsUrl = news.url;
                }
                LogUtil.logNews("getWebNewsUrl() weibo news!");
            } else {
                StringBuffer sb = new StringBuffer();
                if (news.hasResolvedUrl()) {
                    newsUrl = news.getResolvedUrl();
                    LogUtil.logNews("getWebNewsUrl() shareurl news!");
                } else if (isUp) {
                    sb.append(pageUrl);
                    if (TextUtils.isEmpty(news.url)) {
                        sb.append(unknowNewsUrl);
                    } else {
                        try {
                            sb.append(URLEncoder.encode(news.url));
                        } catch (NullPointerException e) {
                        }
                    }
                    newsUrl = sb.append("/-/-/-/").append(news.newsId).toString();
                    LogUtil.logNews("getWebNewsUrl() search news!");
                } else {
                    sb.append(pageUrl);
                    if (TextUtils.isEmpty(news.url)) {
                        sb.append(unknowNewsUrl);
                    } else {
                        sb.append("recommendinfo:" + URLEncoder.encode(news.url));
                    }
                    newsUrl = sb.append("/-/-/-/").append(news.newsId).toString();
                    LogUtil.logNews("getWebNewsUrl() other news!");
                }
            }
        }
        return newsUrl;
    }

    private static String getNewsImageUrl(News news) {
        String url = "";
        for (int i = 0, sz = news.parts.size(); i < sz; i++) {
            Part part = news.parts.get(i);
            if (part instanceof ImagePart) {
                ImagePart ip = (ImagePart) part;
                url = ip.firstImage.url;
                if (TextUtils.isEmpty(url)) {
                    url = ip.secondImage.url;
                }
                break;
            }
        }
        if(TextUtils.isEmpty(url) && news.isShortVideo()){
            if(news.images.size() >0){
                url = news.images.get(0).url;
            }
        }
        LogUtil.logLong("ShareNewsUtil", "===getNewsImgUrl:" + url);
        return url;
    }

    /**
     * 分享策略为3时，给分享链接追加bdnews_webapp参数
     */
    public static String appendWebappParam(String strShareUrl, String strShareStrategy) {
        if (!TextUtils.isEmpty(strShareUrl) && "3".equals(strShareStrategy)) {
            if (strShareUrl.contains("?")) {
                strShareUrl += "&bdnews_webapp=1";
            } else {
                strShareUrl += "?bdnews_webapp=1";
            }
        }
        return strShareUrl;
    }

    /**
     * 分享到其他
     */
    public static void shareOthers(Activity activity, ShareData data) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SEND);
        // 要传递的信息
        it.putExtra(Intent.EXTRA_TEXT, buildSmsText(activity, data));
        it.setType("text/plain");
        try {
            activity.startActivity(it);
        } catch (Exception e) {
            LogUtil.logNews("shareOthers=" + e);
        }
        reportShare(data, "other");
    }


    public static class ShareUiListener implements IUiListener {
        private WeakReference<Activity> activityRef;

        public ShareUiListener(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onComplete(Object value) {
            JSONObject data = (JSONObject) value;
            doComplete(data);
        }

        protected void doComplete(JSONObject values) {
            LogUtil.logLong("ShareNewsUtil", "doComplete valuse=" + values.toString());
            AppUtils.showMessage(Integer.valueOf(R.string.share_social_toast_success));
        }

        @Override
        public void onError(UiError e) {
            LogUtil.logLong("ShareNewsUtil", "onError code:" + e.errorCode
                    + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
            if (isAppInstalled(activityRef.get(), "com.tencent.mobileqq")) {
                AppUtils.showMessage((Object) e.errorMessage);
            } else {
                AppUtils.showMessage(Integer.valueOf(R.string.share_social_toast_qq_not_install));
            }
        }

        private boolean isAppInstalled(Context context, String packageName) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo info = packages.get(i);
                if (info.packageName.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onCancel() {
            LogUtil.logLong("ShareNewsUtil", "onCancel valuse=");
        }
    }

    public static void shareImageToQQ(Activity activity, String path, boolean shareToQzone) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (shareToQzone) {
            // 分享到QQ空间
            bundle.putInt("cflag", 1);
        }
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", path);
        bundle.putString("appName", activity.getString(R.string.app_name));
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        mTencent.shareToQQ(activity, bundle, new ShareUiListener(activity));
    }


    public static ArrayList<ViewSlot> buildShareMenu(ThemeMode themeMode) {
        return buildShareMenu(themeMode, 254);
    }

    private static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static ArrayList<ViewSlot> buildShareMenu(ThemeMode themeMode, int flags) {
        ArrayList<ViewSlot> shares = new ArrayList<>();


        if (hasFlag(flags, 1)) {
            shares.add(new ViewSlot("card",
                    themeMode == ThemeMode.NIGHT ? R.drawable.menu_share_card_night
                            : R.drawable.menu_share_card_day, R.string.share_card));
        }

        if (hasFlag(flags, 2)) {
            shares.add(new ViewSlot("weixin",
                    themeMode == ThemeMode.NIGHT ? R.drawable.menu_share_weixin_night
                            : R.drawable.menu_share_weixin_day, R.string.weixin));
        }

        if (hasFlag(flags, 4)) {
            shares.add(new ViewSlot("pengyouquan",
                    themeMode == ThemeMode.NIGHT ? R.drawable.menu_share_moments_night
                            : R.drawable.menu_share_moments_day, R.string.pengyouquan));
        }
        if (hasFlag(flags, 8)) {
            shares.add(new ViewSlot("qqfriend",
                    themeMode == ThemeMode.NIGHT ? R.drawable.menu_share_qq_night
                            : R.drawable.menu_share_qq_day, R.string.qqfriend));
        }
        if (hasFlag(flags, 16)) {
            shares.add(new ViewSlot("qqcenter",
                    themeMode == ThemeMode.NIGHT ? R.drawable.menu_share_qzone_night
                            : R.drawable.menu_share_qzone_day, R.string.tencent_qqcenter_setting_title_label));
        }
        if (hasFlag(flags, 32)) {
            shares.add(new ViewSlot("sina_weibo",
                    themeMode == ThemeMode.NIGHT ? R.drawable.menu_share_weibo_night
                            : R.drawable.menu_share_weibo_day, R.string.sina_weibo));
        }
        if (hasFlag(flags, 64)) {
            shares.add(new ViewSlot("copy",
                    themeMode == ThemeMode.NIGHT ? R.drawable.menu_share_link_night
                            : R.drawable.menu_share_link_day, R.string.copy_link));
        }
        if (hasFlag(flags, 128)) {
            shares.add(new ViewSlot("others",
                    themeMode == ThemeMode.NIGHT ? R.drawable.menu_share_more_night
                            : R.drawable.menu_share_more_day, R.string.others));
        }
        return shares;
    }

    public static ArrayList<ViewSlot> buildQuickShareMenu(ThemeMode themeMode) {
        ArrayList<ViewSlot> shares = new ArrayList<>();

        if (themeMode == ThemeMode.NIGHT) {
            shares.add(new ViewSlot("weixin", R.drawable.dra_night_share_icon_weixin,
                    R.string.weixin));
            shares.add(new ViewSlot("pengyouquan", R.drawable.dra_night_share_friends_,
                    R.string.pengyouquan));
            shares.add(new ViewSlot("qqfriend", R.drawable.dra_night_share_icon_qq,
                    R.string.qqfriend));
            shares.add(new ViewSlot("qqcenter", R.drawable.dra_night_share_icon_qqzone,
                    R.string.tencent_qqcenter_setting_title_label));
        } else {
            shares.add(new ViewSlot("weixin", R.drawable.dra_share_icon_weixin,
                    R.string.weixin));
            shares.add(new ViewSlot("pengyouquan", R.drawable.dra_share_icon_friends_,
                    R.string.pengyouquan));
            shares.add(new ViewSlot("qqfriend", R.drawable.dra_share_icon_qq,
                    R.string.qqfriend));
            shares.add(new ViewSlot("qqcenter", R.drawable.dra_share_icon_qqzone,
                    R.string.tencent_qqcenter_setting_title_label));
        }
        return shares;
    }
}
