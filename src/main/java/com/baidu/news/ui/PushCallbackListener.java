/*
 * Relays push list results to the presenter's handler. Each callback first clears the presenter's
 * loading flag. Then it sends what 1 for refresh failure or 4 for next-page failure, with the
 * Throwable as obj. For refresh success it sends 2, for pushed news 3, and for a next page 5;
 * these carry the list as obj, -1 as arg1, and arg2 set to 1 when more pages exist, else 0.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.vspush.NewsListCallback;

import java.util.ArrayList;

class PushCallbackListener implements NewsListCallback {
    final PushMessagePresenter owner;

    PushCallbackListener(PushMessagePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadFailed(Throwable th) {
        this.owner.loading = false;
        // BaseHandlerPresenter.release() sets handler to null. After that, results are dropped but
        // loading is still cleared.
        if (this.owner.handler != null) {
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(
                4, th));
        }
    }

    @Override
    public void onLoadSuccess(ArrayList<News> list, boolean hasMore) {
        this.owner.loading = false;
        if (this.owner.handler != null) {
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(
                5, -1, (hasMore ? 1 : 0), list));
        }
        // Records each item's id, its position in the page and its news type in three parallel
        // lists, so index i in each list refers to item i.
        ArrayList<String> newsIds = new ArrayList<String>();
        ArrayList<Integer> newsIdxs = new ArrayList<Integer>();
        ArrayList<Integer> newsTypes = new ArrayList<Integer>();

        for (int i = 0; i < list.size(); i++) {
            News news = list.get(i);
            newsIds.add(news.newsId);
            newsIdxs.add(Integer.valueOf(i));
            newsTypes.add(news.newsType);
        }


    }

    @Override
    public void onRefreshFailed(Throwable th) {
        this.owner.loading = false;
        if (this.owner.handler != null) {
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(
                1, th));
        }
    }

    @Override
    public void onRefreshSuccess(ArrayList<News> list, boolean hasMore) {
        this.owner.loading = false;

        if (this.owner.handler != null) {
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(
                2, -1, (hasMore ? 1 : 0), list));
        }
        ArrayList<String> newsIds = new ArrayList<String>();
        ArrayList<Integer> newsIdxs = new ArrayList<Integer>();
        ArrayList<Integer> newsTypes = new ArrayList<Integer>();

        for (int i = 0; i < list.size(); i++) {
            News news = list.get(i);
            newsIds.add(news.newsId);
            newsIdxs.add(Integer.valueOf(i));
            newsTypes.add(news.newsType);
        }

    }

    @Override
    public void onPushReceived(ArrayList<News> list, boolean hasMore) {
        // Pushed news is reported in the same shape as a refresh, but with what 3. The fragment's
        // handler treats it as the first load.
        this.owner.loading = false;
        if (this.owner.handler != null) {
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(
                3, -1, (hasMore ? 1 : 0), list));
        }
    }

}
