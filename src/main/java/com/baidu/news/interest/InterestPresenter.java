/*
 * Starts the interest-list load and the selection submit as background tasks through
 * RxTaskUtil.runAsync. Each task calls the shared InterestService with this presenter's callback.
 * That callback posts a message to the handler given at construction, which the activity reads.
 * The MessageType codes tie the callback's messages to the handler's switch.
 */
package com.baidu.news.interest;

import android.content.Context;
import android.os.Handler;

import com.baidu.news.ui.BaseHandlerPresenter;
import com.baidu.news.util.RxTaskUtil;

/**
 * 兴趣选择页的Presenter
 */
public class InterestPresenter extends BaseHandlerPresenter {
    /**
     * The adapter keeps this presenter and reads its handler field only when a result arrives, not
     * at construction.
     */
    InterestCallback callback = new InterestCallbackAdapter(this);
    InterestService model = InterestServiceProvider.getInstance();

    public InterestPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * 触发interestlist请求
     */
    public void loadInterestList() {
        // With no service, nothing is started and no message is ever sent, so the caller's spinner
        // keeps running.
        if (model != null) {
            RxTaskUtil.runAsync(new LoadInterestTask(this), "getInterestList");
        }
    }

    /**
     * 触发setinterest请求
     */
    public void submitInterestChoice(String interestID) {
        if (model != null) {
            RxTaskUtil.runAsync(new SubmitInterestTask(this,interestID), "setInterestChoice");
        }
    }

    /**
     * These values must stay distinct because ActivityHandler switches on them, and
     * showResultToast compares against them.
     */
    protected interface MessageType {
        int MSG_LOAD_DATA_SUCCESS = 1;
        int MSG_LOAD_DATA_FAILED = 2;
        int MSG_SETINTEREST_SUCCESS = 3;
        int MSG_SETINTEREST_FAILED = 4;
    }
}
