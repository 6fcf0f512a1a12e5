/*
 * Detail pager for news that belongs to a followed topic. onCreate reads a topic name, a news list
 * and a start index from the arguments, closes the page when any is missing or invalid, and fills
 * mAllValidNews with the items to page through. When a page is shown, onNewsShow loads content for
 * items that have none, through attentionLoader when the page was opened from search and through
 * detailLoader otherwise. Both callbacks mark the item read, fill its extras and post message 8
 * with the news to mNewsLoadHandler, or post message 9 with an error. onDestroy cancels
 * attentionLoader.
 */
package com.baidu.news.attention.ui;

import android.os.Bundle;

import com.baidu.news.fetch.NewsDetailLoader;
import com.baidu.news.read.ReadStateManager;
import com.baidu.news.fetch.NewsFetchCallback;
import com.baidu.news.detail.DetailCallback;
import com.baidu.news.detail.DetailLoadFragment;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.ListItem;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 关注的新闻详情页面
 */
public class AttentionNewsDetailFragment extends DetailLoadFragment {

    /* 关注结构管理器 */
    private TopicManager topicManager = null;

    /* 当前关注 */
    private InfoTopic infoTopic = null;

    /* 当前的新闻 */
    private News currentNews;

    /**
     * Created in onCreate only when all arguments are present, which is why onDestroy null-checks
     * it.
     */
    private NewsDetailLoader attentionLoader = null;

    /**
     * Read from the arguments; onNewsShow uses it to choose between attentionLoader and
     * detailLoader.
     */
    private boolean fromSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // All three keys are required; if any is missing, the else branch closes the fragment.
        if (bundle != null && bundle.containsKey("topic_name")
                && bundle.containsKey("news_list")
                && bundle.containsKey("index_in_list")) {
            String topicId = bundle.getString("topic_name");
            fromSearch = bundle.getBoolean("key_list_from_search", false);
            topicManager = TopicManagerProvider.getTopicManager();
            attentionLoader = new NewsDetailLoader();
            // The topic is looked up by the topic_name argument; an unknown name closes the
            // fragment.
            infoTopic = topicManager.getTopicByName(topicId);
            if (infoTopic == null) {
                close();
                return;
            }
            ArrayList<News> newsList = bundle.getParcelableArrayList("news_list");
            int startIndex = bundle.getInt("index_in_list");
            News newsItem = null;
            // An out-of-range index leaves newsItem null, which closes the fragment just below.
            if (startIndex >= 0 && startIndex < newsList.size()) {
                newsItem = newsList.get(startIndex);
            }
            if (newsItem == null) {
                close();
                return;
            }

            List<News> fetchList = new ArrayList<News>();
            if (isFeedEnabled()) {
                ArrayList<ListItem> array = new ArrayList<ListItem>();
                ArrayList<News> newsArray = new ArrayList<News>();
                topicManager.getTopicNews(infoTopic, array, newsArray);
                // Example: if the topic cache holds A, B, C, D and the opened item is C, fetchList
                // becomes C, D, so paging starts at the opened item. contains and indexOf rely on
                // News equality; if the item is not found, only the opened item is used.
                if (newsArray.size() > 0 && newsArray.contains(newsItem)) {
                    int index = newsArray.indexOf(newsItem);
                    fetchList.addAll(newsArray.subList(index, newsArray.size()));
                } else {
                    fetchList.add(newsItem);
                }
            } else {
                fetchList.add(newsItem);
            }

            // The size is only a capacity hint, because fetchDetail adds only non-null items that
            // are not invalid, so the list can end up shorter than fetchList.
            mAllValidNews = new ArrayList<News>(fetchList.size());
            for (News news : fetchList) {
                fetchDetail(news);
            }
            checkTotalCount();
        } else {
            close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (attentionLoader != null) {
            attentionLoader.cancel();
        }
    }

    /**
     * Adds the item to mAllValidNews only when it is non-null and not invalid; no network request
     * is made here.
     */
    private void fetchDetail(News news) {
        if (news != null && !news.isInvalid()) {
            mAllValidNews.add(news);
        }
    }

    // 消息 8: 新闻加载成功, 9: 加载失败
    private DetailCallback detailCallback = new DetailCallback() {
        @Override
        public void onSuccess(News news) {
            // A response without content is reported as failure 9, not as success.
            if (news.hasContent()) { // 拉取的新闻正常
                mReadManager.setRead(news, true);
                AppUtils.fillNewsExtras(news);
                AppUtils.loadNewsDetail(news);
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                        8, news));
                // The comment count is requested only after a successful load with content.
                requestGetCommentCount(news.newsId, getNewsFrom());
            } else {
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                        9, new Exception("null")));
            }
        }

        @Override
        public void onFailure(Throwable error) {
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                    9, error));
        }
    };

    /**
     * Records the item being loaded, then loads it through the inherited detailLoader under the
     * topic title.
     */
    private void loadDetail(News news) {
        currentNews = news;

        detailLoader.loadDetail(infoTopic.title, detailCallback, news);
    }

    private NewsFetchCallback listCallback = new NewsFetchCallback() {
        @Override
        public void onSuccess(News firstNewsItem, ArrayList<News> newsList) {
            // Only the first item of the returned list is used; a null or empty list is reported
            // as failure 9.
            if (newsList != null && newsList.size() > 0) {
                News news = newsList.get(0);
                if (news.hasContent()) { // 拉取的新闻正常
                    ReadStateManager.getInstance().setRead(news, true);
                    AppUtils.fillNewsExtras(news);
                    AppUtils.loadNewsDetail(news);
                    mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                            8, news));
                    requestGetCommentCount(news.newsId, getNewsFrom());
                } else {
                    mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                            9, new Exception("null")));
                }
            } else {
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                        9, new Exception("null")));
            }
        }

        @Override
        public void onFailure(News firstNewsItem, Throwable ex) {
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                    9, ex));
        }
    };

    /**
     * Depends on attentionLoader, which exists only when onCreate found complete arguments.
     */
    private void loadNewsFromSearch(News news) {
        currentNews = news;

        attentionLoader.load(listCallback, news, infoTopic.title);
    }

    @Override
    protected Topic getTopic() {
        return infoTopic;
    }

    @Override
    protected String getTopicName() {
        return infoTopic.title;
    }

    @Override
    protected int getTopicColumn() {
        return 24;
    }

    /**
     * Intentionally empty, so paging stays within mAllValidNews and no further list is fetched.
     */
    @Override
    protected void handleLoadNextList() {
    }

    @Override
    protected int getTotalCount() {
        return mTotalCount;
    }

    @Override
    protected News getNews(int position) {
        // Returns null for positions outside mAllValidNews instead of throwing.
        return position > -1 && position < mAllValidNews.size() ? mAllValidNews.get(position) : null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return mAllValidNews;
    }

    @Override
    protected News getNewsByNid(String nid) {
        News news = null;
        // An empty nid or no match returns null; when several items share the id, the first match
        // wins.
        if (!AppUtils.isEmpty(nid)) {
            for (News n : mAllValidNews) {
                if (nid.equals(n.newsId)) {
                    news = n;
                    break;
                }
            }
        }
        return news;
    }

    /**
     * 新闻展示了
     */
    @Override
    protected void onNewsShow(int position) {
        // Content is loaded only for items that have none yet, and only when the last load was not
        // a web url. Items from search go through attentionLoader; the rest go through
        // detailLoader.
        if (position >= 0 && position<= getTotalCount()) {
            // getNews checks the position against mAllValidNews, so a position accepted above but
            // past the end of the list yields null and nothing loads.
            News news = getNews(position);
            if (news != null && !news.hasContent() && !isLoadingUrl()) {
                if (fromSearch) {
                    loadNewsFromSearch(news);
                } else {
                    loadDetail(news);
                }
            }
        }
    }
}
