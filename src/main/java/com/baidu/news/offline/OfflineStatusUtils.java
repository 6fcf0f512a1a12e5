/*
 * Turns a numeric offline status code into its message from the application's string resources.
 */
package com.baidu.news.offline;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;

public class OfflineStatusUtils {

    public static String getStatusText(int statusCode) {
        String statusMessage = "";
        // Codes 0, 1, 2, 3 and 10 have messages, and any other code returns the initial empty
        // text. Strings are read through NewsApplication.getInstance(), so the application must
        // already exist.
        switch (statusCode) {
            case 0:
                statusMessage = NewsApplication.getInstance().getString(R.string.offlineFailed);
                break;
            case 2:
                statusMessage = NewsApplication.getInstance().getString(R.string.offlineOnProgress);
                break;
            case 3:
                statusMessage = NewsApplication.getInstance().getString(R.string.offlineCanceled);
                break;
            case 1:
                statusMessage = NewsApplication.getInstance().getString(R.string.offlineFinished);
                break;
            case 10:
                statusMessage = NewsApplication.getInstance().getString(R.string.offlineFromWifiToGPRS);
                break;
            default:
                break;
        }
        return statusMessage;
    }
}
