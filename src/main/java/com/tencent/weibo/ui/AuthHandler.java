package com.tencent.weibo.ui;

import android.os.Handler;
import android.os.Looper;

/** The sign-in screen's handler on the main thread; it keeps no reference to the screen. */
class AuthHandler extends Handler {

    AuthHandler(AuthTencentActivity activity) {
        super(Looper.getMainLooper());
    }
}
