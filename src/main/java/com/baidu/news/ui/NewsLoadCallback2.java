/*
 * Receives load-more results for a detail pager fragment. It filters each batch, appends copies to
 * the fragment's list, updates its paging flags, posts message 10 or 11 to its main handler and
 * passes the batch to the TTS audio helper. Refresh callbacks do nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.baijia.NewsListListener;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;

import java.util.ArrayList;

class NewsLoadCallback2 implements NewsListListener {
    final NewsDetailPagerFragment presenter;

    NewsLoadCallback2(NewsDetailPagerFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefreshSuccess(ArrayList<News> newsDataList, boolean add2Front) {
    }

    @Override
    public void onRefreshError(Throwable exception) {
    }

    @Override
    public void onLoadMoreSuccess(ArrayList<News> newsDataList, boolean canloadnext) {
        // Filtering runs before the first item is picked, so addnews is the first item that
        // survived the filter.
        if (newsDataList != null) newsDataList = presenter.filterList(newsDataList);
        News addnews = null;
        if (null != newsDataList && !newsDataList.isEmpty()) {
            addnews = newsDataList.get(0);
            for (final News news : newsDataList) {
                // Items of newsType 26 are kept out of the list, but one can still be addnews, and
                // all of them still reach the TTS helper.
                if (news.newsType != 26) {
                    News clonenews = new News(news);
                    presenter.newsList.add(clonenews);
                }
            }
        }

        // canloadnext becomes the auto-refresh flag; loadingMore is reset on both success and
        // error.
        presenter.autoRefresh = canloadnext;
        presenter.loadingMore = false;
        if (null != presenter.mainHandler) {
            presenter.mainHandler.sendMessage(presenter.mainHandler.obtainMessage(10, addnews));
        }
        TTSAudioHelper.getInstance().appendNewsList(newsDataList);
    }

    @Override
    public void onLoadMoreError(Throwable exception) {
        presenter.autoRefresh = false;
        presenter.loadingMore = false;
        if (null != presenter.mainHandler) {
            presenter.mainHandler.sendMessage(presenter.mainHandler.obtainMessage(11, exception));
        }
        // On error the TTS helper receives null.
        TTSAudioHelper.getInstance().appendNewsList((ArrayList<News>) null);
    }
}
