/*
 * Static helpers for sharing to WeChat: a shared SDK API handle, share entry points that each
 * start one task on a new thread, and bitmap utilities that pick, shrink and encode thumbnails.
 * shareNews hands off to WeixinShareTask. That task reads wxApi and registers it when it is null.
 * It also relies on getFirstImageUrl, scaleBitmapToLimit, compressBitmap and makeUniqueTag.
 */
package com.baidu.news.weixin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.Toast;

import com.baidu.news.R;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.News;
import com.baidu.news.model.Part;
import com.baidu.common.LogUtil;

import java.io.ByteArrayOutputStream;

public class WeixinHelper {

    /**
     * Shared by all share tasks; set by registerWeixinApi and read in WeixinShareTask, which calls
     * registration itself when this is still null.
     */
    public static com.tencent.mm.sdk.openapi.b_2 wxApi = null;

    public static void registerWeixinApi(Context context,
            boolean isWXAppEnable) {
        final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
        wxApi = com.tencent.mm.sdk.openapi.e.a(context,
                WEIXIN_APP_ID, isWXAppEnable);
        // The value returned by wxApi.a with the same app id is only logged, not checked.
        LogUtil.log("registWXAPI_isOK:"
                + wxApi.a(WEIXIN_APP_ID));
    }

    /**
     * The type test.
     * 
     * @param type the type
     * @return true, if successful
     */
    public static boolean isSupportedCategory(String type) {
        // Matching is an exact equals against this fixed list, so a null or differently spelled
        // category returns false.
        String[] types = new String[] { "军事", "娱乐", "搞笑", "科技", "互联网", "社会", "体育",
                "财经", "国内", "国际", "女人", "时尚", "汽车", "生活", "创意",
                "美图", "旅游", "人文", "房产", "游戏", "教育", "精选", "封面" };
        for (String s : types) {
            if (s.equals(type)) {
                // 表示支持该栏目
                return true;
            }
        }
        // 不支持该栏目
        return false;
    }

    /**
     * 发送 微信好友，朋友圈等
     * 
     * @param context 上下文
     * @param news 新闻
     * @param categroy 新闻栏目
     * @param source 新闻类型
     */
    public static void shareNews(Context context, News news,
            boolean isPopEmail, String categroy,
            int source) {
        if (news == null) {
            // Toast needs a thread with a Looper, so a null news should only be passed from the UI
            // thread.
            Toast.makeText(context,
                    context
                            .getString(R.string.newsNotExits),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The task takes isPopEmail as its emailShare flag and source as its shareScene; the
        // constructor order differs from this method's parameter order.
        new Thread(new WeixinShareTask(news, context, categroy,
                source, isPopEmail)).start();
    }

    /**
     * 发送带内链的文字
     * 
     * @param context Activity
     * @param timelineSupported 是否支持朋友圈
     * @param title 标题
     * @param url 内链
     * @param message 留言
     */
    public static void shareLink(Context context,
            boolean timelineSupported, String title,
            String url, String message) {
        // Like the other share methods, this starts an unpooled thread and returns nothing to the
        // caller.
        new Thread(new ShareLinkTask(url,
                timelineSupported, context)).start();

    }

    public static void shareWithThumbnail(Context context,
            boolean timelineSupported, String title, String url,
            String message, String thumbnailUrl) {

        // The thumbnail is handled inside ShareThumbnailTask on its own thread.
        new Thread(new ShareThumbnailTask(thumbnailUrl,
                title, timelineSupported, context, url)).start();
    }

    /**
     * 获取 带有图片url的第一个图片地址
     * 
     * @param news 新闻详情
     * @return 新闻图片地址 newImgUrl
     */
    static String getFirstImageUrl(News news) {
        String newImgUrl = null;
        int size = news.parts.size();
        ImagePart part = null;
        Part tempPart = null;
        // Parts are scanned in order and the first ImagePart's url wins; with no image part,
        // including an empty list, null is returned.
        for (int i = 0; i < size; i++) {
            tempPart = news.parts.get(i);
            if (tempPart instanceof ImagePart) {
                part = (ImagePart) tempPart;
                newImgUrl = part.image.url;
                break;
            }
        }
        return newImgUrl;
    }

    /**
     * Appends the current milliseconds, so "webpage" becomes "webpage" followed by the time; two
     * calls in the same millisecond give the same tag.
     */
    static String makeUniqueTag(String tag) {
        if (tag == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return tag + System.currentTimeMillis();
        }
    }

    /**
     * Bitmap对象 转化为 byte[]对象进行微信传输的
     * 
     * @param bitmap
     * @param needRecycle 是否回收bitmap
     * @return byte
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG at quality 100; the bitmap is recycled only after compress, and the caller must not
        // use it afterwards when needRecycle is true.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * JPEG大小超过19k时按比例缩小图片
     * 
     * @param bmp
     * @return 缩放后的图片，未超过时返回原图
     */
    static Bitmap scaleBitmapToLimit(Bitmap bmp) {
        // Limit in kilobytes.
        final int size_limit = 19;
        Bitmap newBmp = null;
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
        // The integer division truncates before widening: 19,999 bytes gives 19, which is not
        // above the limit, while 20,480 bytes gives 20 and triggers scaling.
        double current_size = outstr.toByteArray().length / 1024;
        if (current_size > size_limit) {
            // Each side is divided by the square root of the size ratio, so pixel area shrinks by
            // that ratio: 76 KB gives ratio 4 and sqrt 2, halving a 150x150 bitmap to 75x75.
            double sale = current_size / size_limit;
            sale = Math.sqrt(sale);
            newBmp = scaleBitmap(bmp, bmp.getWidth() / sale,
                    bmp.getHeight() / sale);
        } else {
            newBmp = bmp;
        }
        return newBmp;
    }

    /**
     * 缩放图片
     * 
     * @param origin
     * @param newWidth 目标宽度
     * @param newHeight 目标高度
     * @return bitmap
     */
    private static Bitmap scaleBitmap(Bitmap origin,
            double newWidth, double newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix m = new Matrix();
        // Separate x and y factors follow the requested sizes; the last argument true enables
        // filtering when scaling.
        float sx_ratio = (float) newWidth / width;
        float sy_ratio = (float) newHeight / height;
        m.postScale(sx_ratio, sy_ratio);
        return Bitmap.createBitmap(origin, 0, 0, width, height, m, true);
    }

    /**
     * 获取微信的版本号
     */
    public static String getWeixinVersion(Context context) {
        String weixinVersionName = null;
        try {
            PackageManager localPackageManager = context.getPackageManager();
            // Returns null when the com.tencent.mm package is not installed; the exception is only
            // printed.
            PackageInfo packInfo = localPackageManager
                    .getPackageInfo("com.tencent.mm", 0);
            if (packInfo != null) {
                weixinVersionName = packInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return weixinVersionName;
    }

    public static void shareText(Context context,
            boolean timelineSupported, String title, String link,
            String message) {
        // Title, link, message, context and the timeline flag go to ShareTextTask on a new thread.
        new Thread(new ShareTextTask
                (title, link, message, context,
                timelineSupported)).start();
    }
}
