/*
 * Runs on the UI thread after Weibo authorization succeeds, handing the new token to the waiting
 * ShareWeiboActivity through its listener.
 */
package com.baidu.news.share;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

class AuthTokenRunnable implements Runnable {

    final ShareWeiboActivity.AuthListener authListener;
    final Oauth2AccessToken token;

    AuthTokenRunnable(ShareWeiboActivity.AuthListener listener, Oauth2AccessToken token) {
        authListener = listener;
        this.token = token;
    }

    @Override
    public void run() {
        authListener.activity.accessToken = token;
        // With an invalid session nothing more is done here; otherwise the uid is saved before
        // shareOrAuthorize is called again, and this time it takes the share path.
        if (authListener.activity.accessToken.isSessionValid()) {
            authListener.activity.settings.setSinaUid(authListener.activity.accessToken.getUid());
            authListener.activity.shareOrAuthorize();
            authListener.activity.statisticsLogger.report(1,
                authListener.activity.settings.getSinaUid(), true, "body");
        }
    }
}
