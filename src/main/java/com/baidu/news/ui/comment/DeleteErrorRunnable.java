/*
 * Run on the UI thread by DeleteHttpCallback when a delete request fails; it shows the
 * my_live_delete_fail message.
 */
package com.baidu.news.ui.comment;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class DeleteErrorRunnable implements Runnable {

    final DeleteHttpCallback callback;

    DeleteErrorRunnable(DeleteHttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppUtils.showMessage(Integer.valueOf(R.string.my_live_delete_fail));
    }
}
