/*
 * Handles, on its looper, the results that VsPushLoadListener posts for PushNotifyDetailFragment.
 * Message 4 builds a fresh PushPagerAdapter, attaches it to the pager if one exists and selects
 * currentIndex, then calls onPagerReady either way. Message 5 reports a push_load_fail event with
 * the error code when the payload is an ErrorCodeException, then toasts the failure prompt and
 * shows the fragment's error state. Other what values are ignored.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.mobstat.StatService;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.util.AppUtils;

class PushMessageHandler extends Handler {
    final PushNotifyDetailFragment owner;

    PushMessageHandler(PushNotifyDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4: {
                owner.pagerAdapter = owner.new PushPagerAdapter(NewsApplication.getContext());
                if (owner.pager != null) {
                    owner.pager.setAdapter(owner.pagerAdapter);
                    owner.pager.setCurrentItem(owner.currentIndex);
                }
                owner.onPagerReady();
                break;
            }

            case 5: {
                if(msg != null   && msg.obj instanceof  ErrorCodeException)
                {
                    int error_code = ((ErrorCodeException)msg.obj ).getCode();
                    StatService.onEvent(owner.appContext, "push_load_fail", error_code + "");
                }
                AppUtils.showMessage(R.string.load_push_news_fail_prompt);
                owner.showError();
                break;
            }
        }
    }
}
