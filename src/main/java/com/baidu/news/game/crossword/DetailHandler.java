/*
 * Applies detail-load results for CrosswordDetailFragment on the looper of the thread that built
 * the fragment. Message 8, sent by DetailLoadListener on success, rebuilds the pager adapter and
 * restores the current index. Message 9 carries the error, shows a toast and closes the fragment.
 */
package com.baidu.news.game.crossword;

import android.os.Handler;
import android.os.Message;

import com.baidu.mobstat.StatService;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.util.AppUtils;

class DetailHandler extends Handler {
    final CrosswordDetailFragment detailFragment;

    DetailHandler(CrosswordDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8: {
                // A new adapter is made on each success so the pager picks up the loaded News. It
                // is stored even when the pager does not exist yet.
                detailFragment.pagerAdapter = detailFragment.new NewsPagerAdapter(
                        NewsApplication.getContext());
                if (detailFragment.pager != null) {
                    detailFragment.pager.setAdapter(detailFragment.pagerAdapter);
                    detailFragment.pager.setCurrentItem(detailFragment.currentNewsIndex);
                }
                detailFragment.onReturnFromComment();
                break;
            }
            case 9:
                // A null error object closes the fragment without any message.
                if (msg.obj != null) {
                    if (msg.obj instanceof ErrorCodeException) {
                        AppUtils.showMessage(R.string.server_exception);
                        // The server's error code is reported under the "info_load_fail"
                        // statistics event.
                        int code = ((ErrorCodeException) 
                                msg.obj).getCode();
                        StatService.onEvent(detailFragment.appContext, "info_load_fail",
                                String.valueOf(code));
                    } else {
                        AppUtils.showMessage(R.string.network_exception);
                    }
                }
                // Any message 9 ends in close, whatever the error was.
                detailFragment.close();
                break;
            default:
                break;
        }
    }
}
