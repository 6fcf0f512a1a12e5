/*
 * One instance per process, built from the first context passed in. build parses the URL and adds
 * each common parameter only when its value is non-empty and the query lacks that key, then
 * returns the rebuilt string.
 */
package com.baidu.news.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;

/**
 * 给接口地址加上每个请求都带的公共参数：设备号cuid、客户端版本sv、系统os。
 * 地址里已有的同名参数保持不变。
 */
public class UrlBuilder {

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile UrlBuilder sInstance;

    private final Context mContext;

    private UrlBuilder(Context context) {
        // Keeping the application context stops the shared instance from holding the first
        // activity; contexts passed in later calls are ignored.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UrlBuilder getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UrlBuilder.class) {
                if (sInstance == null) {
                    sInstance = new UrlBuilder(context);
                }
            }
        }
        return sInstance;
    }

    public String build(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        appendIfAbsent(uri, builder, "cuid", CommonParam.getCUID(mContext));
        appendIfAbsent(uri, builder, "sv", versionName());
        appendIfAbsent(uri, builder, "os", "android");
        return builder.build().toString();
    }

    private String versionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty version, which appendIfAbsent skips, so sv is left
            // out.
            return "";
        }
    }

    private static void appendIfAbsent(Uri uri, Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value) && uri.getQueryParameter(key) == null) {
            builder.appendQueryParameter(key, value);
        }
    }
}
