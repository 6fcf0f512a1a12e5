/*
 * Shows the detail pages of a topic's news, starting from the item the caller picked. onCreate
 * checks the arguments, resolves the topic and builds mAllValidNews; when the feed is enabled,
 * that list holds the cached topic news from the picked item to the end. When a page is shown
 * without content, onNewsShow loads its detail through the list loader if the page was opened from
 * search, otherwise through detailLoader. Both callbacks mark the item read, fill it and post
 * message 8 with the news on success, or post message 9 with the error on any failure, including
 * an empty result.
 */
package com.baidu.news.instant.ui;

import android.os.Bundle;

import com.baidu.news.detail.DetailCallback;
import com.baidu.news.detail.DetailLoadFragment;
import com.baidu.news.loader.NewsDetailLoader;
import com.baidu.news.loader.NewsFetchCallback;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.ListItem;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.read.ReadStateManager;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InstantNewsDetailFragment extends DetailLoadFragment {
    /**
     * Holds the item whose detail load was started most recently, through either loader.
     */
    private News currentNews;

    private TopicManager topicManager = null;//话题数据管理类
    private InfoTopic topic = null;//对应的话题
    // 页面相关的业务操作类
    private NewsDetailLoader listLoader = null;// 页面相关的业务操作类(此处是从列表过来)
    private boolean fromSearch = false;
    /**
     * 新闻详细页回调
     */
    private DetailCallback detailCallback = new DetailCallback() {
        @Override
        public void onLoadSuccess(News server) {
            // A result without content is handled as a failure: message 9 is posted with an
            // exception, and no read mark or comment count request is made.
            if (server.hasContent()) {
                mReadManager.markRead(server, true);
                AppUtils.fillNewsExtras(server);
                AppUtils.loadNewsDetail(server);
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(8, server));
                requestGetCommentCount(server.newsId, getNewsFrom());
            } else {
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(9, new Exception("null")));
            }

        }

        @Override
        public void onLoadFail(Throwable t) {
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(9, t));
        }
    };

    /**
     * Receives results from listLoader when the page was opened from search; only the first
     * element of the returned list is used.
     */
    private NewsFetchCallback listCallback = new NewsFetchCallback() {
        @Override
        public void onFetchSuccess(News news, ArrayList<News> valueList) {
            // A null or empty list is reported as a failure, the same as a result without content.
            if (valueList != null && valueList.size() > 0) {
                News server = valueList.get(0);
                if (server.hasContent()) {
                    ReadStateManager.getInstance().markRead(server, true);
                    AppUtils.fillNewsExtras(server);
                    AppUtils.loadNewsDetail(server);
                    mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(8, server));
                    requestGetCommentCount(server.newsId, getNewsFrom());
                } else {
                    mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(9, new Exception("null")));
                }
            } else {
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(9, new Exception("null")));
            }
        }

        @Override
        public void onFetchFail(News news, Throwable error) {
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(9, error));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // All three keys are required; if one is missing the fragment closes and returns before
        // topicManager, listLoader and topic are assigned, which is why onDestroy checks
        // listLoader for null.
        if (args == null || !args.containsKey("topic_name")
                || !args.containsKey("news_list")
                || !args.containsKey("index_in_list")) {
            close();
            return;
        }
        String topicName = args.getString("topic_name");
        // This flag later decides in onNewsShow which loader fetches a page's detail.
        fromSearch = args.getBoolean("key_list_from_search", false);
        topicManager = TopicManagerProvider.getInstance();
        listLoader = new NewsDetailLoader();
        topic = topicManager.findTopic(topicName);
        if (topic == null) {
            close();
            return;
        }
        ArrayList<News> newsList = args.getParcelableArrayList("news_list");
        int pos = args.getInt("index_in_list");
        News news = null;
        // An index outside the list leaves news null, and the fragment then closes.
        if (pos >= 0 && pos < newsList.size()) {
            news = newsList.get(pos);
        }
        if (news == null) {
            close();
            return;
        }
        List<News> detailNews = new ArrayList<News>();
        if (isFeedEnabled()) {
            ArrayList<News> validNews = new ArrayList<News>();
            topicManager.getCachedData(topic, new ArrayList<ListItem>(), validNews);
            // With cached news [A, B, C, D] and C picked, detailNews becomes [C, D]; if C is not
            // in the cache, only C is shown. Both contains and indexOf rely on News equality.
            if (validNews.size() > 0 && validNews.contains(news)) {
                detailNews.addAll(validNews.subList(validNews.indexOf(news), validNews.size()));
            } else {
                detailNews.add(news);
            }
        } else {
            detailNews.add(news);
        }
        mAllValidNews = new ArrayList<News>(detailNews.size());
        for (News item : detailNews) {
            fetchDetail(item);
        }
        checkTotalCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // listLoader is still null if onCreate closed early, before creating it.
        if (listLoader != null) {
            listLoader.release();
        }
    }

    private void fetchDetail(News news) {
        // Null or invalid items are skipped, so mAllValidNews can be shorter than detailNews and
        // page positions index only the kept items.
        if (news != null && !news.isInvalid()) {
            mAllValidNews.add(news);
        }
    }

    private void loadDetail(News news) {
        currentNews = news;
        detailLoader.loadDetail(topic.title, detailCallback, news);
    }

    private void loadListDetail(News news) {
        currentNews = news;
        listLoader.loadDetail(listCallback, news, topic.title);
    }

    @Override
    protected Topic getTopic() {
        return topic;
    }

    @Override
    protected String getTopicName() {
        return topic.title;
    }

    @Override
    protected int getTopicColumn() {
        return 24;
    }

    @Override
    protected int getTotalCount() {
        return mTotalCount;
    }

    @Override
    protected void onNewsShow(int position) {
        // The upper check is inclusive, but getNews returns null for any position at or past the
        // list size, so nothing loads there.
        if (position >= 0 && position <= mTotalCount) {
            News news = getNews(position);

            // A detail load is started only for an item that still lacks content and only when no
            // URL is already loading, so an item that has its content is not fetched again.
            if (news != null && news.hasContent() == false && !isLoadingUrl()) {
                if (fromSearch) {
                    loadListDetail(news);
                } else {
                    loadDetail(news);
                }
            }
        }
    }

    @Override
    protected void handleLoadNextList() {
    }

    @Override
    protected News getNews(int position) {
        return (position > -1 && position < mAllValidNews.size()) ? mAllValidNews.get(position) : null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return mAllValidNews;
    }

    @Override
    protected News getNewsByNid(String nid) {
        // A null or empty id returns null; otherwise the list is searched in order and the first
        // item with an equal newsId is returned.
        if (AppUtils.isEmpty(nid)) {
            return null;
        }
        for (News item : mAllValidNews) {
            if (nid.equals(item.newsId)) {
                return item;
            }
        }
        return null;
    }
}
