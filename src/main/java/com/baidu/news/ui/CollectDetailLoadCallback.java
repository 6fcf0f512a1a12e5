/*
 * Receives the next page of favourites that CollectDetailFragment.loadNextList requested and
 * merges it into that fragment's list, paging time and autoRefresh flag.
 */
package com.baidu.news.ui;

import com.baidu.news.collect.CollectListener;
import com.baidu.news.model.CollectNews;
import com.baidu.news.af.api.CollectNewsResponse;
import com.baidu.news.tts.TTSAudioHelper;

import java.util.ArrayList;

class CollectDetailLoadCallback implements CollectListener {

    final CollectDetailFragment fragment;

    CollectDetailLoadCallback(CollectDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * 下一页收藏接口加载完毕
     * */
    @Override
    public void onLoaded(CollectNewsResponse response) {
        // Cleared first on every loaded result, so the fragment may ask again even when this page
        // failed.
        fragment.loadingNext = false;
        // A null response or a non-zero error code stops further automatic paging for this
        // fragment and skips the TTS append.
        if (response == null || response.errorCode != 0) {
            // 请求失败
            fragment.autoRefresh = false;
            return;
        }

        // 列表项的个数
        int i = response.newsList.size();

        if (i > 0) {
            for (CollectNews collectNews : response.newsList) {
                // addNews drops media items, so the fragment can grow by fewer than i entries.
                fragment.addNews(collectNews);
            }
            if (fragment.pagerAdapter != null) {
                fragment.pagerAdapter.c();
            }

            // The next request uses this page's time, and paging continues only while the server
            // reports more.
            fragment.nextPageTime = response.time;
            fragment.autoRefresh = response.hasMore;
        } else {
            fragment.autoRefresh = false;
        }

        // The TTS helper gets the raw page, including any items that addNews skipped.
        TTSAudioHelper.getInstance().appendNewsList(response.newsList);
    }

    @Override
    public void onFailure(Throwable error) {
    }

    /** 下一页收藏夹加载错误 */
    @Override
    public void onRequestFailure(Throwable error) {
        fragment.loadingNext = false;
        // On a request failure the TTS helper is handed null and autoRefresh keeps its value, so a
        // later switch near the end can request again.
        TTSAudioHelper.getInstance().appendNewsList((ArrayList) null);
    }

    @Override
    public void onLoadedWithRefresh(CollectNewsResponse news, boolean isRefresh) {
    }

}
