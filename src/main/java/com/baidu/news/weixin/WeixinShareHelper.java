/*
 * Holds the WeChat SDK handle shared by the share tasks, plus the helpers those tasks call. The
 * share methods only start a new thread running the matching Runnable task, so callers return at
 * once and the send happens off the calling thread. The tasks call back into pickThumbnailUrl,
 * appendTimestamp, shrinkBitmap and toJpegBytes to build each message, and into initApi when api
 * is still null.
 */
package com.baidu.news.weixin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.baidu.news.R;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.News;
import com.baidu.news.model.Part;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WeixinShareHelper {
    /**
     * Replaced on each successful createWXAPI call; if creation throws, the previous value,
     * possibly null, remains.
     */
    public static IWXAPI api;

    public static void initApi(Context context, boolean isForAuth) {
        try {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", isForAuth);
            api.registerApp("YOUR_WEIXIN_APP_ID");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * saveImageToLocal selects the timeline scene and canFindImageInLocal becomes the task's
     * includeSource flag. A null news shows the not-exists message instead of starting a thread.
     */
    public static void shareNews(Context context, News news, boolean saveImageToLocal, String imageCacheKey, int imageWidth,
                                 boolean canFindImageInLocal) {
        if (null == news) {
            AppUtils.showMessage(R.string.newsNotExits);
        } else {
            new Thread(new ShareNewsTask(context, news, canFindImageInLocal, saveImageToLocal)).start();
        }
    }

    public static void shareImage(Context context, String imagePath, boolean saveImageToLocal) {
        new Thread(new ShareImageTask(imagePath, saveImageToLocal, context)).start();
    }

    public static void shareLocalImage(Context context, boolean saveImageToLocal, String title, String description, String author, String imgpath) {
        new Thread(new ShareLocalImageTask(imgpath, title, saveImageToLocal, context, description)).start();
    }


    /**
     * Returns the URL of the first image in the first ImagePart found in part order. Only short
     * videos fall back to the first entry of news.images, and null comes back when neither
     * applies.
     */
    static String pickThumbnailUrl(News news) {
        String thumbUrl = null;
        for (int i = 0, l = news.parts.size(); i < l; ++i) {
            Part p = news.parts.get(i);
            if (p instanceof ImagePart) {
                thumbUrl = ((ImagePart) p).firstImage.url;
                break;
            }
        }
        if (TextUtils.isEmpty(thumbUrl) && news.isShortVideo() && news.images.size() > 0) {
            thumbUrl = news.images.get(0).url;
        }
        return thumbUrl;
    }


    static String appendTimestamp(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return prefix + System.currentTimeMillis();
        }
    }

    /**
     * Encodes at JPEG quality 100. When recycle is true the input bitmap is recycled before
     * returning, so callers must not use it afterwards.
     */
    public static byte[] toJpegBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] ret = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return ret;
    }

    static Bitmap shrinkBitmap(Bitmap b) {
        // JPEG 数据超过 19KB 时按比例缩小缩略图
        int shrinkThreshold = 19;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Integer division truncates to whole kilobytes: 20479 bytes gives 19 and is kept, while
        // 20480 gives 20 and is shrunk. With 40960 bytes, 40/19 ≈ 2.105 and its square root ≈
        // 1.451, so a 150×150 bitmap becomes about 103×103. Dividing both sides by the square root
        // cuts the pixel area by the full ratio.
        double dataLength = output.toByteArray().length / 1024;
        if (dataLength > shrinkThreshold) {
            double radio = dataLength / shrinkThreshold;
            double sqrtRadio = Math.sqrt(radio);
            double width = b.getWidth() / sqrtRadio;
            double height = b.getHeight() / sqrtRadio;
            b = scaleBitmap(b, width, height);
        }
        try {
            output.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return b;
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        Bitmap resultBitmap = null;
        float originWidth = bitmap.getWidth();
        float originHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / originWidth);
        float scaleHeight = ((float) height / originHeight);
        matrix.postScale(scaleWidth, scaleHeight);
        // The matrix scales the whole source, so each side of the result is the original size
        // times its factor, e.g. 150 × (103.4 / 150) ≈ 103 pixels.
        resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) originWidth, (int) originHeight, matrix, true);
        return resultBitmap;
    }


    public static String getWechatVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            // Looks up the installed WeChat package by name; an absent package is caught and
            // yields null.
            return pi == null ? null : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * The title argument is passed as the thumbnail source and shortTitle as the message title;
     * saveImageToLocal selects the timeline scene.
     */
    public static void shareWebpage(Context context, boolean saveImageToLocal, String title, String shortTitle, String desc, String url) {
        new Thread(new ShareWebpageTask(url, shortTitle, desc, title, context, saveImageToLocal)).start();
    }
}
