/*
 * Pages through the news of one tag topic in a detail view, starting from the item the user
 * tapped. onCreate checks the arguments, finds the topic or creates one, and fills mAllValidNews.
 * onNewsShow fetches the detail of the shown item and, near the end of the list, asks topicManager
 * for the next page. The two listeners feed results back as numbered messages on mNewsLoadHandler,
 * and the load-next listener appends new items to the same list. onDestroy removes a topic that
 * this fragment created, unless a channel navigate item still refers to it.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.Logger;
import com.baidu.news.channel.ChannelManager;
import com.baidu.news.channel.ChannelManagerProvider;
import com.baidu.news.tagtopic.TagTopicLoadListener;
import com.baidu.news.tagtopic.TagTopicManager;
import com.baidu.news.tagtopic.TagTopicManagerProvider;
import com.baidu.news.detail.DetailCallback;
import com.baidu.news.detail.DetailLoadFragment;
import com.baidu.news.model.ListItem;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.TagTopic;
import com.baidu.news.model.Topic;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 *
 */
public class TagNewsDetailFragment extends DetailLoadFragment {

    private static final String TAG = TagNewsDetailFragment.class
            .getSimpleName();

    private TagTopicManager topicManager = null;

    private TagTopic topic = null;

    /**
     * Set only when onCreate had to create the topic; onDestroy then decides whether to remove it.
     */
    private boolean topicCreatedLocally = false;

    /**
     * 话题内新闻读取下一页listener
     */
    private TagTopicLoadListener loadNextListener = new TagTopicLoadListener() {
        @Override
        public void onLoadNextSuccess(TagTopic topic, ArrayList<News> newsList,
                      boolean canLoadNext) {
            isLoadingNext = false;

            // Appends a copy of each item whose displayType is not 26; items of that type never
            // enter the pager list.
            for (News news : newsList) {
                if (news.displayType != 26) {
                    News detail = new News(news);
                    mAllValidNews.add(detail);
                }
            }

            // Example: on page 2 of 3 this stays true; on page 3 of 3 further paging stops.
            isTypeCanLoadNext = topic.currentPage < topic.totalPage;

            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                    10, newsList.get(0)));

            sendLoadNextLog(newsList, 1,
                    topic.getLogName());
            // Hands TtsManager only the page that just arrived, not the whole list.
            TtsManager.getInstance().setNewsList(newsList);
        }

        @Override
        public void onLoadNextFail(TagTopic topic, Throwable error) {
            isLoadingNext = false;
            // A failure stops paging for the rest of this fragment's life, because only a
            // successful load sets the flag again.
            isTypeCanLoadNext = false;
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                    11, error));
            TtsManager.getInstance().setNewsList((ArrayList<News>) null);
        }
    };

    /**
     * 新闻 详情listener
     */
    private DetailCallback detailListener = new DetailCallback() {

        @Override
        public void onDetailLoaded(News news) {
            // 添加新闻到历史阅读记录
            mReadManager.addReadHistory(news, true);
            // Runs after the read-history entry is added and before the handler message, so the
            // message carries the enriched item.
            AppUtils.fillNewsExtras(news);
            // 添加大图类型
            AppUtils.loadNewsDetail(news);
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                    8, news));
            requestGetCommentCount(news.newsId, getNewsFrom());
        }

        @Override
        public void onDetailFailed(Throwable error) {
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(
                    9, error));
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicManager = TagTopicManagerProvider.getInstance();
        Bundle argues = getArguments();
        // All three keys are required; without any one of them the fragment closes and skips the
        // rest of its setup.
        if (argues == null || !argues.containsKey("news_list")
                || !argues.containsKey("topic_name")
                || !argues.containsKey("index_in_list")) {
            close();
            return;
        }

        String topicName = argues.getString("topic_name");
        topic = topicManager.getTopic(topicName);
        if (topic == null) {
            // A topic is created only for a non-empty name; with an empty name the fragment
            // closes.
            if (TextUtils.isEmpty(topicName)) {
                close();
                return;
            }
            topicCreatedLocally = true;
            topic = topicManager.createTopic(topicName);
        }

        int indexInList = argues.getInt("index_in_list");
        ArrayList<Parcelable> newsList = argues
                .getParcelableArrayList("news_list");
        List<Parcelable> newsInList;

        if (isFeedEnabled()) {
            // Casts assume news_list holds News objects.
            News index = (News) newsList.get(indexInList);
            ArrayList<News> allNewsList = new ArrayList<News>();
            // Fills allNewsList with the topic's cached news. The ListItem list passed here is a
            // new one and is not read again.
            topicManager.getCachedList(topic, new ArrayList<ListItem>(), allNewsList, null);
            newsInList = new ArrayList<Parcelable>();
            // Matching uses News.equals. Example: with 8 cached items and the tapped one at
            // position 5, the pager gets items 5 to 7. If the item is not cached, it gets only the
            // tapped item.
            if (allNewsList.size() > 0 && allNewsList.contains(index)) {
                int newsIndex = allNewsList.indexOf(index);
                newsInList.addAll(allNewsList.subList(newsIndex,
                        allNewsList.size()));
            } else {
                newsInList.add(index);
            }
        } else {
            // Without the feed, the pager holds just the tapped item.
            newsInList = new ArrayList<Parcelable>();
            newsInList.add(newsList.get(indexInList));
        }
        mAllValidNews = new ArrayList<News>(newsInList.size());
        for (Parcelable detail : newsInList) {
            mAllValidNews.add((News) detail);
        }
        // Paging state starts from the topic; checkTotalCount runs only after mAllValidNews is
        // filled.
        isTypeCanLoadNext = topic.hasMore();
        checkTotalCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A topic created here is removed on destroy only when the channel manager has no navigate
        // item of type 22 with its title. Any exception is logged and ignored.
        if (topicCreatedLocally && topic != null) {
            try {
                NavigateItem navigateItem = new NavigateItem(
                        22, topic.title);
                if (navigateItem != null) {
                    ChannelManager channelManager = (ChannelManager) ChannelManagerProvider
                            .getInstance();
                    if (!channelManager.hasNavigateItem(navigateItem)) {
                        TagTopic tagTopic = topicManager.getTopic(topic.title);
                        if (tagTopic != null) {
                            topicManager.removeTopic(tagTopic);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.print(TAG + "==onDestroy()=e=" + e);
            }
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
        Logger.debug(TAG, "onNewsShow index = " + index + ",totalCount"
                + " = " + mTotalCount);
        // Indices outside 0 to mTotalCount are dropped; getNews also returns null for an index
        // past the list's end.
        if (index < 0 || index > mTotalCount) {
            return;
        }
        News news = getNews(index);
        if (news != null) {
            // 保存历史记录
            boolean isFav = news.isFavorite();
            // Favourite items are not fetched again, and no fetch starts while isLoadingUrl
            // reports a load in progress.
            if (!isFav && !isLoadingUrl()) {
                fetchDetail(news);
            }
        }

        if (isFeedEnabled() && isTypeCanLoadNext) {
            if (!isLoadingNext) {
                // isLoadingNext takes the result of loadNext, so a refused request leaves paging
                // open for the next shown item.
                boolean onLoadNext = onSwitchToNews(index);
                if (onLoadNext) {
                    isLoadingNext = registerTTSListener();
                }
            }
        }
    }

    @Override
    protected void handleLoadNextList() {
        if (isFeedEnabled() && isTypeCanLoadNext) {
            if (!isLoadingNext) {
                isLoadingNext = registerTTSListener();
            }
        }
    }

    private void fetchDetail(News news) {
        // With no topic, the detail loader gets an empty name.
        String topicName = topic != null ? topic.title : "";
        detailLoader.loadDetail(topicName, detailListener, news);
    }

    private boolean registerTTSListener() {
        // Starts loading the next page of the topic; the result arrives through loadNextListener.
        return topicManager.loadNext(topic, loadNextListener);
    }

    private boolean onSwitchToNews(int index) {
        // True once the shown index is within the last three items. Example: with 10 items, index
        // 7 triggers and index 6 does not. A one-item list never triggers here.
        return (mAllValidNews.size() > 1)
                && (index >= mAllValidNews.size() - 3);
    }

    @Override
    protected News getNews(int index) {
        // Returns null rather than throwing for an index outside the list.
        return (index > -1 && index < mAllValidNews.size()) ? mAllValidNews
                .get(index) : null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return mAllValidNews;
    }

    @Override
    protected News getNewsByNid(String nid) {
        if (AppUtils.isEmpty(nid)) {
            return null;
        }
        // Linear scan that returns the first item whose newsId equals nid.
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
