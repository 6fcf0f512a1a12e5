/*
 * Run on the UI thread after Weibo reports a successful share: it shows the success toast and then
 * closes the sharing activity.
 */
package com.baidu.news.share;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class ShareSuccessRunnable implements Runnable {

    final ShareWeiboActivity activity;

    ShareSuccessRunnable(ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.showMessage(Integer.valueOf(R.string.share_social_toast_success));
        activity.finish();
    }
}
