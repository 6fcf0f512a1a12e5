/*
 * Applies the results of ChosenFragment's refresh and paging loads to the fragment's list and UI,
 * choosing the case by msg.what. Code 2 carries a refresh result, which replaces or merges the
 * list. Codes 4 and 10 append further pages, and 10 also counts them in localCount. Codes 1 and 3
 * handle refresh and paging failures, 6 hands a list to applyRefresh, and 9 hides the weibo
 * binding view. Each of codes 1, 2, 3, 4 and 10 calls chosenManager.setLoading(false) when
 * chosenManager is non-null, and the paging cases also reset the footer's loading state.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.common.LogUtil;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;

import java.util.ArrayList;

class ChosenMessageHandler extends Handler {
    final ChosenFragment chosenFragment;

    ChosenMessageHandler(ChosenFragment chosenFragment) {
        this.chosenFragment = chosenFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the fragment has left its activity are dropped before any
        // case runs.
        if (this.chosenFragment.getActivity() == null) {
            return;
        }
        switch (msg.what) {
            // Refresh failure: lastFetchKey is cleared, and a toast appears only while no news is
            // shown yet. The channel is then loaded again through loadChannel.
            case 1:
                this.chosenFragment.lastFetchKey = null;
                if (this.chosenFragment.newsList.isEmpty()) {
                    this.chosenFragment.loadFailToast(msg);
                }
                if (msg != null && (msg.obj instanceof ErrorCodeException)) {
                    ((ErrorCodeException) msg.obj).getCode();
                }
                if (this.chosenFragment.chosenManager != null) {
                    this.chosenFragment.chosenManager.setLoading(false);
                }
                this.chosenFragment.refreshComplete();
                // The refresh button's animation is cleared only when one was created.
                if (this.chosenFragment.refreshAnim != null) {
                    this.chosenFragment.refreshButton.clearAnimation();
                }
                this.chosenFragment.loadChannel(this.chosenFragment.channelName);
                this.chosenFragment.showLoading();
                this.chosenFragment.refreshComplete();
                return;
            case 2:
                boolean isLoadMore;
                this.chosenFragment.applyLastReadMark();
                // obj must be a TopicNewsManager.NewsListPayload whose existingNews and newNews
                // lists are non-null, since both are read without checks.
                TopicNewsManager.NewsListPayload payload = (TopicNewsManager.NewsListPayload) msg.obj;
                ArrayList<News> cachedNews = payload.existingNews;
                ArrayList<News> arrayList = payload.newNews;
                int cacheSize = cachedNews.size();
                // arg2 == 1 means more pages exist. arg1 == 1 sets loadLocal to false, and any
                // other value sets it to true.
                boolean hasMore = msg.arg2 == 1;
                if (msg.arg1 == 1) {
                    isLoadMore = false;
                } else {
                    isLoadMore = true;
                }
                this.chosenFragment.loadLocal = isLoadMore;
                LogUtil.logNews("ChosenFragment msg refresh complete size = " + cacheSize);
                // With a non-empty existingNews, the list is rebuilt when the payload is the first
                // one or the list is empty. It takes newNews, then existingNews: for example, 2
                // new and 8 existing items give 10 items with the 2 new ones first, and localCount
                // and localNews are reset. Otherwise mergeNewsList combines the two lists with
                // what is already shown.
                if (cacheSize > 0) {
                    if (payload.isFirst || this.chosenFragment.newsList.size() <= 0) {
                        this.chosenFragment.newsList.clear();
                        this.chosenFragment.newsList.addAll(arrayList);
                        this.chosenFragment.newsList.addAll(cachedNews);
                        this.chosenFragment.localCount = 0;
                        this.chosenFragment.localNews = null;
                    } else {
                        this.chosenFragment.mergeNewsList(cachedNews, arrayList);
                    }

                    LogUtil.logListTime("info", this.chosenFragment.channelName, "show");
                    this.chosenFragment.notifyDataSetChanged();
                    this.chosenFragment.setupCanLoadNext(hasMore);
                    this.chosenFragment.sendRealShown(this.chosenFragment.uiHandler, cachedNews, this.chosenFragment.channelName, payload.isTop);
                } else {
                    this.chosenFragment.chosenManager.mergeNews(this.chosenFragment.newsList, arrayList);
                    this.chosenFragment.notifyDataSetChanged();
                }
                if (this.chosenFragment.chosenManager != null) {
                    this.chosenFragment.chosenManager.setLoading(false);
                }
                // Both branches end with the same steps: refresh count, banners, loading view,
                // clearing lastFetchKey, stopping the button animation and restyling the views.
                this.chosenFragment.showRefreshCount(payload.errorCode);
                this.chosenFragment.showBanners(payload.banners);
                this.chosenFragment.showLoading();
                this.chosenFragment.lastFetchKey = null;
                if (this.chosenFragment.refreshAnim != null) {
                    this.chosenFragment.refreshButton.clearAnimation();
                }
                this.chosenFragment.refreshComplete();
                this.chosenFragment.refreshViewStyle();
                return;
            // Paging failure: a toast is shown, the loading flags are cleared and the TTS helper
            // gets null instead of a page. newsList is left unchanged.
            case 3:
                this.chosenFragment.loadFailToast(msg);
                if (msg != null && (msg.obj instanceof ErrorCodeException)) {
                    ((ErrorCodeException) msg.obj).getCode();
                }
                if (this.chosenFragment.chosenManager != null) {
                    this.chosenFragment.chosenManager.setLoading(false);
                }
                this.chosenFragment.setupLoadNextLoading(false);
                TTSAudioHelper.getInstance().appendNewsList((ArrayList) null);
                return;
            case 4:
                boolean pageHasMore;
                boolean isNetData;
                // arg2 == 1 means another page exists. arg1 == 1 marks network data, which sets
                // loadLocal to false.
                pageHasMore = msg.arg2 == 1;
                isNetData = msg.arg1 == 1;
                this.chosenFragment.loadLocal = !isNetData;
                ArrayList<News> loadedNews = (ArrayList) msg.obj;
                // obj must be an ArrayList of News. An empty page adds nothing but still clears
                // the loading state and sets canLoadNext from arg2.
                if (loadedNews.size() > 0) {
                    this.chosenFragment.newsList.addAll(loadedNews);
                    this.chosenFragment.notifyDataSetChanged();
                    this.chosenFragment.sendRealShownPaging(this.chosenFragment.uiHandler, loadedNews, this.chosenFragment.channelName, true);
                }
                if (this.chosenFragment.chosenManager != null) {
                    this.chosenFragment.chosenManager.setLoading(false);
                }
                this.chosenFragment.setupLoadNextLoading(false);
                this.chosenFragment.setupCanLoadNext(pageHasMore);
                TTSAudioHelper.getInstance().appendNewsList(loadedNews);
                return;
            case 6:
                ArrayList<News> list = (ArrayList) msg.obj;
                this.chosenFragment.applyRefresh(list, msg.arg2 == 1);
                return;
            case 9:
                this.chosenFragment.hideBindWeibo();
                return;
            case 10:
                pageHasMore = msg.arg2 == 1;
                int i = msg.arg1;
                ArrayList<News> cacheNewsList = (ArrayList) msg.obj;
                // An empty page here forces pageHasMore to false, so the footer stops offering
                // another page. Otherwise localCount grows by the page size before updateLocalNews
                // runs: for example, 20 plus a page of 10 gives 30.
                if (cacheNewsList.size() > 0) {
                    this.chosenFragment.newsList.addAll(cacheNewsList);
                    this.chosenFragment.notifyDataSetChanged();
                    this.chosenFragment.localCount += cacheNewsList.size();
                    this.chosenFragment.updateLocalNews();
                    this.chosenFragment.sendRealShownPaging(this.chosenFragment.uiHandler, cacheNewsList, this.chosenFragment.channelName, true);
                } else {
                    pageHasMore = false;
                }
                if (this.chosenFragment.chosenManager != null) {
                    this.chosenFragment.chosenManager.setLoading(false);
                }
                this.chosenFragment.setupLoadNextLoading(false);
                this.chosenFragment.setupCanLoadNext(pageHasMore);
                // The TTS helper receives the page even when it is empty.
                TTSAudioHelper.getInstance().appendNewsList(cacheNewsList);
                return;
            default:
        }
    }
}
