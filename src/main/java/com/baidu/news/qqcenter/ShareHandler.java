package com.baidu.news.qqcenter;

import android.os.Handler;
import android.os.Looper;

/** The share screen's handler on the main thread; it keeps no reference to the screen. */
class ShareHandler extends Handler {

    ShareHandler(ShareQQCenterActivity activity) {
        super(Looper.getMainLooper());
    }
}
