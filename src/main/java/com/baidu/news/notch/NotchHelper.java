/*
 * Picks one notch provider on first use from the device manufacturer and system properties, caches
 * it in a static field, and forwards notch queries to it.
 */
package com.baidu.news.notch;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 刘海屏屏辅助类
 */
public class NotchHelper {
    /**
     * Created lazily by whichever public method runs first and kept for the life of the process;
     * the context passed in plays no part in choosing it.
     */
    private static NotchProvider provider;

    public static boolean hasNotch(Context context) {
        if(provider == null) {
            provider = createProvider();
        }
        return provider.hasNotch(context);
    }

    public static int getNotchHeight(Context context) {
        if(provider == null) {
            provider = createProvider();
        }
        // Index 1 of the provider's {width, height} array is the height.
        return provider.getNotchSize(context)[1];
    }

    /**
     * Checks run in this order and the first match wins, so a device passing several tests gets
     * the earliest provider; if none match, the no-notch provider is used.
     */
    private static NotchProvider createProvider() {
        if(isHuawei()) {
            return new HuaweiNotchProvider();
        }else if (isMiui()) {
            return new MiuiNotchProvider();
        }else if (isOppo()) {
            return new OppoNotchProvider();
        }else if(isVivo()) {
            return new FuntouchNotchProvider();
        }else{
            return new NoNotchProvider();
        }
    }

    private static boolean isHuawei() {
        if (Build.MANUFACTURER == null) {
            return false;
        }else if (Build.MANUFACTURER.contains("HUAWEI")) {
            return true;
        }
        return false;
    }

    private static boolean isMiui() {
        return !TextUtils.isEmpty(SystemProperties.getSystemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isOppo() {
        String brand = SystemProperties.getSystemProperty("ro.product.brand");
        return !TextUtils.isEmpty(brand) && brand.toLowerCase(Locale.getDefault()).contains("oppo");
    }

    private static boolean isVivo() {
        String os = SystemProperties.getSystemProperty("ro.vivo.os.nam");
        return !TextUtils.isEmpty(os) && os.toLowerCase(Locale.getDefault()).contains("funtouch");
    }
}
