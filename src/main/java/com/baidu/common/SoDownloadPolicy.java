package com.baidu.common;

import android.content.Context;

/**
 * When the optional native parts (TTS, player) may be downloaded: on Wi-Fi or another unmetered
 * link only, never over mobile data.
 */
public class SoDownloadPolicy {

    public static boolean canDownload(Context context) {
        return NetworkUtils.getNetworkTypeLevel(context) == NetworkUtils.LEVEL_WIFI;
    }
}
