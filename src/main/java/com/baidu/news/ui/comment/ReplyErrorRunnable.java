/*
 * Posted to the UI thread by ReplyHttpCallback when posting a reply fails, with the response
 * status as errorCode. 9001 shows comment__more_failed, and every other code shows comment_failed.
 */
package com.baidu.news.ui.comment;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class ReplyErrorRunnable implements Runnable {

    final ReplyHttpCallback callback;
    final int errorCode;

    ReplyErrorRunnable(ReplyHttpCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (errorCode == 9001)
            AppUtils.showMessage(
                    Integer.valueOf(R.string.comment__more_failed)
            );
        else
            AppUtils.showMessage(Integer.valueOf(R.string.comment_failed));
    }
}
