/*
 * Reads stored push news from the presenter's topic manager and fills in each item's extras. It
 * then posts the list to the presenter's handler as message 1, which PushListHandler2 renders.
 */
package com.baidu.news.ui;

import android.os.Message;

import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class LoadPushNewsTask implements Runnable {
    final PushMessagePresenter2 presenter;

    LoadPushNewsTask(PushMessagePresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        ArrayList<News> newsList = presenter.pushManager.getPushNews();
        for (int i = 0; i < newsList.size(); i++) {
            AppUtils.fillNewsExtras(newsList.get(i));
        }
        // With no handler, the loaded list is dropped.
        if (null != presenter.handler) {
            Message msg = presenter.handler.obtainMessage(1, newsList);
            presenter.handler.sendMessage(msg);
        }
    }
}
