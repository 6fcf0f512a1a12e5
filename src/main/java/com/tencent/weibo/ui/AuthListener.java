package com.tencent.weibo.ui;

import android.content.Context;

/** Sign-in listener of the share screen: without the Tencent Weibo app it opens the web sign-in. */
class AuthListener implements com.tencent.weibo.b.a.b.a.a_2.Listener {

    private final ShareTencentActivity activity;

    AuthListener(ShareTencentActivity activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void onWeiboNotInstalled() {
        activity.startAuthActivity();
    }
}
