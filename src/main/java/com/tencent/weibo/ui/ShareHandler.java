package com.tencent.weibo.ui;

import android.os.Handler;
import android.os.Looper;

/** The share screen's handler on the main thread; it keeps no reference to the screen. */
class ShareHandler extends Handler {

    ShareHandler(ShareTencentActivity activity) {
        super(Looper.getMainLooper());
    }
}
