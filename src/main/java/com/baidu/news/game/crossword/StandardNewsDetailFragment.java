/*
 * Shows a single news article, identified by the "nid" argument, inside the shared detail pager.
 * onCreate either builds a placeholder News from that id or closes the screen. When the page is
 * shown, onNewsShow starts a detail load, and detailListener passes the result to mUIHandle as
 * message 8 (success) or 9 (failure). Message 8 rebuilds the pager adapter and message 9 reports
 * the error and closes. Every lookup override returns the one shared currentNews, so the pager
 * always holds exactly one page.
 */
package com.baidu.news.game.crossword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mobstat.StatService;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.detail.DetailCallback;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.News;
import com.baidu.news.ui.NewsDetailFragment;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class StandardNewsDetailFragment extends NewsDetailFragment {

    private String newsId;
    private News currentNews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes when the arguments or the "nid" key are absent, or the id is empty, so
        // currentNews is only non-null once a usable id has been read.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("nid")) {
            String nid = bundle.getString("nid");
            if (AppUtils.isEmpty(nid)) {
                close();
            } else {
                newsId = nid;
                currentNews = new News(newsId);
            }
        } else {
            close();
        }
    }

    /**
     * Built with no Looper argument, so it uses the Looper of the thread that constructs the
     * fragment; load results sent here run their view updates on that thread.
     */
    protected Handler mUIHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 8:

                    // A fresh adapter is built because currentNews has just been replaced by the
                    // loaded article.
                    mViewPagerAdapter = new ViewPagerAdapter(
                            NewsApplication.getContext());
                    if (mViewPager != null) {
                        mViewPager.setAdapter(mViewPagerAdapter);
                        mViewPager.setCurrentItem(mCurrentIndex);
                    }

                    prepareCache();

                    break;
                case 9:

                    // A ServerException also logs its errno as an "info_load_fail" event; any
                    // other non-null cause gets the generic network message. The screen closes in
                    // every case, even when obj is null.
                    if (msg.obj != null) {
                        if (msg.obj instanceof ServerException) {
                            AppUtils.showMessage(R.string.server_exception);
                            int errorCode = ((ServerException) msg.obj).getErrno();
                            StatService.onEvent(mContext, "info_load_fail", "" + errorCode);
                        } else {
                            AppUtils.showMessage(R.string.network_exception);
                        }
                    }
                    close();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int showBanner() {
        return 0;
    }

    @Override
    protected String getTopicName() {
        return mContext.getString(R.string.news_crossword_topic);
    }

    @Override
    protected int getTopicColumn() {
        return 28;
    }

    @Override
    protected int getTotalCount() {
        // Fixed at one, matching the single-element list from getNewsList.
        return 1;
    }

    @Override
    protected void onNewsShow(int position) {
        // The fetch is skipped when there is no news, or when isLoadingUrl is true.
        if (currentNews != null && !isLoadingUrl()) {
            // load the detail
            fetchDetail(currentNews);
        }
    }

    /**
     * Passes an empty string as the first argument and reports back through detailListener.
     */
    private void fetchDetail(News currentNews) {
        detailLoader.loadDetail("",
                detailListener, currentNews);
    }

    @Override
    protected void handleLoadNextList() {
    }

    private DetailCallback detailListener = new DetailCallback() {

        @Override
        public void onSuccess(News news) {
            // Marks the article read and fills in its extras and detail before it replaces
            // currentNews, so the adapter built for message 8 sees the loaded article.
            mReadManager.markRead(news, true);
            AppUtils.fillNewsExtras(news);
            AppUtils.loadNewsDetail(news);
            currentNews = news;
            mUIHandle.sendMessage(mUIHandle.obtainMessage(
                    8, news));
            //申请当前条目的评论数
            requestGetCommentCount(news.newsId, getNewsFrom());
        }

        @Override
        public void onFail(Throwable e) {
            mUIHandle.sendMessage(mUIHandle.obtainMessage(
                    9, e));
        }
    };

    @Override
    protected void close() {
        // Stops text-to-speech before the parent closes the screen; onCreate and the failure path
        // both finish through here.
        stopTTS(false);
        super.close();
    }

    @Override
    protected ArrayList<News> getNewsList() {
        ArrayList<News> result = new ArrayList<News>();
        // If onCreate closed early, currentNews is null and the list holds that single null entry.
        result.add(currentNews);
        return result;
    }

    @Override
    protected News getNewsByNid(String nid) {
        // Ignores nid, as getNews ignores position, since only one article exists.
        return currentNews;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消推荐信息请求
        com.baidu.news.gracehttp.NewsHttpUtils.cancel("recommendinfo");
    }

    @Override
    protected News getNews(int position) {
        return currentNews;
    }

}
