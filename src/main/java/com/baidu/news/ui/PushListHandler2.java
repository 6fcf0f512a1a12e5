/*
 * Renders push news posted by LoadPushNewsTask. Message 1 replaces the fragment's list with at
 * most the first 20 items and shows the clear button. An empty or null result hides the button
 * instead.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.news.model.News;

import java.util.ArrayList;

class PushListHandler2 extends Handler {
    final PushMessageFragment owner;

    PushListHandler2(PushMessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ArrayList<News> newsList = (ArrayList<News>) msg.obj;
            if (newsList == null || newsList.size() <= 0) {
                owner.clearButton.setVisibility(View.GONE);
                return;
            }
            owner.newsList.clear();
            // Caps the rows at 20: 35 items give 20 rows, 7 give 7.
            int size = newsList.size() <= 20 ? newsList.size() : 20;
            // addAll copies the items from the sublist view into the fragment's own list.
            owner.newsList.addAll(newsList.subList(0, size));
            owner.setLoadMoreVisible(false);
            owner.newsAdapter.notifyDataSetChanged();
            owner.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
