/*
 * Shows the detail pages for news inside one topic. onCreate reads the topic name, a news list and
 * an index from the arguments, then resolves the topic through TopicManager. It builds
 * mAllValidNews from the chosen news onward, dropping invalid entries. When a page is shown
 * without its detail, loadDetailNews sends it to detailLoader with detailCallback, which posts
 * message 8 (loaded News) or 9 (Throwable) to mNewsLoadHandler. pendingNews remembers the
 * requested news so that a failed load can fall back to held content.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.detail.DetailLoadCallback;
import com.baidu.news.detail.DetailLoadFragment;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsTag;
import com.baidu.news.model.Topic;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerFactory;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

/**
 * 详情页
 */
public class HotSubjectNewsDetailFragment extends DetailLoadFragment {

    private TopicManager topicManager = null;
    // 当前话题
    private InfoTopic topic = null;
    // Request回调
    private DetailLoadCallback detailCallback;
    /**
     * Set by loadDetailNews; once set, loadDetailNewsFail takes the fallback path instead of the
     * base failure handling.
     */
    private News pendingNews;

    @Override
    protected void loadNextLocalComplete(Message msg) {
    }

    @Override
    protected void loadDetailNewsFail(Message msg) {
        // After any detail request, a failure renders the refresh holder's content for that news,
        // if one exists, and prepares the cache without calling super.
        if (pendingNews != null) {
            NewsDetailFragment.RefreshHolder holder = getRefreshHolder(pendingNews);
            if (holder != null) {
                setContentToWebView(holder.content, pendingNews);
            }
            prepareCache();
            return;
        }
        super.loadDetailNewsFail(msg);
    }

    public HotSubjectNewsDetailFragment () {
        // Loader results are turned into handler messages, so processing continues through
        // mNewsLoadHandler: what 8 carries the loaded News and what 9 carries the error.
        detailCallback = new DetailLoadCallback() {

            @Override
            public void onLoadComplete(News news) {
                mReadManager.setRead(news, true);
                AppUtils.fillNewsExtras(news);
                AppUtils.loadNewsDetail(news);
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(8,
                        news));

                // The comment count is requested only after the load message is queued, and only
                // on success.
                requestGetCommentCount(news.newsId, getNewsFrom());
            }

            @Override
            public void onLoadError(Throwable tr) {
                mNewsLoadHandler
                .sendMessage(mNewsLoadHandler.obtainMessage(9, tr));
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        topicManager = TopicManagerFactory.getInstance();
        Bundle bundle = getArguments();
        // All three keys are required; if any is missing the fragment closes and mAllValidNews is
        // never built.
        if (bundle != null && bundle.containsKey("topic_name")
                && bundle.containsKey("news_list")
                && bundle.containsKey("index_in_list")) {
            String topicName = bundle.getString("topic_name");
            // An unknown topic name closes the fragment before the news list is read.
            topic = topicManager.getTopicByName(topicName);
            if (topic == null) {
                close();
                return;
            }
            ArrayList<News> newsList = bundle.getParcelableArrayList("news_list");
            // The index must lie inside newsList, or ArrayList.get throws
            // IndexOutOfBoundsException.
            News news = newsList.get(bundle.getInt("index_in_list"));
            ArrayList<News> list = new ArrayList<News>();

            if(isFeedEnabled()) {
                ArrayList<News> topicNews = new ArrayList<News>();
                // topicNews is passed in for getTopicData to fill; the tag list is a throwaway.
                topicManager.getTopicData(topic, new ArrayList<NewsTag>(), topicNews);

                // 从当前新闻开始取话题内的后续新闻
                if (topicNews.size() > 0 && topicNews.contains(news)) {
                    // For example, with five topic news and the chosen one at position 2, the list
                    // holds positions 2, 3 and 4. The contains and indexOf calls depend on
                    // News.equals.
                    list.addAll(topicNews.subList(topicNews.indexOf(news), topicNews.size()));
                } else {
                    list.add(news);
                }
            } else {
                list.add(news);
            }
            mAllValidNews = new ArrayList<News>(list.size());

            for (News n : list) {
                addValidNews(n);
            }
            checkTotalCount();
            return;
        } else {
            close();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailLoader != null) {
            detailLoader.cancelAll();
        }
    }

    @Override
    protected String getTopicName() {
        return topic.title;
    }

    @Override
    protected int getTopicColumn() {
        return 1;
    }

    @Override
    protected void close() {
        super.close();
    }

    @Override
    protected int getTotalCount() {
        return mTotalCount;
    }

    @Override
    protected void onNewsShow(int index) {
        // An index equal to mTotalCount passes this check; getNews still returns null if it is
        // past the list.
        if (index < 0 || index > mTotalCount) {
            return;
        }
        News news = getNews(index);
        // A news that already has its detail, or a URL load already in progress, needs no new
        // request.
        if (news == null || news.hasDetail() || isLoadingUrl()) {
            return;
        }
        loadDetailNews(news);
    }

    @Override
    protected void handleLoadNextList() {

    }

    // 更新话题数据：去除无效新闻
    private void addValidNews(News oneNews) {
        // Null and invalid news are skipped, so positions in mAllValidNews can differ from those
        // in the source list.
        if (oneNews == null || oneNews.isInvalid()) {
            return;
        }
        mAllValidNews.add(oneNews);
    }

    private void loadDetailNews(News news) {
        String topicName = "";
        pendingNews = news;
        if (topic != null) {
            topicName = topic.title;
        }
        detailLoader.loadDetail(topicName, detailCallback, news);
    }

    @Override
    protected News getNews(int index) {
            // Any index outside mAllValidNews yields null instead of throwing.
            return index > -1 && index < mAllValidNews.size() ? mAllValidNews.get(index) : null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return mAllValidNews;
    }

    @Override
    protected News getNewsByNid(String nid) {
        // An empty id returns null; otherwise the first news whose newsId matches is returned, by
        // linear scan.
        if (AppUtils.isEmpty(nid)) {
            return null;
        }
        for (News news : mAllValidNews) {
            if (nid.equals(news.newsId)) {
                return news;
            }
        }
        return null;
    }

    @Override
    protected Topic getTopic() {
        return topic;
    }
}
