/*
 * Shows a tag topic's news in the detail pager. onCreate looks up the topic by name, creating one
 * when none exists, and builds newsList starting at the tapped article. Near the end of the list
 * it asks the manager for recommended news through TagTopicLoadListener, which appends to newsList
 * and resets isLoadingNext and autoRefresh. Article bodies load through NewsActionCallback. On
 * destroy, a topic created here is deleted from the manager when removing it from the navigate
 * store reports false.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.LogUtil;
import com.baidu.news.detail.DetailBaseController;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.Banner;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.TagTopic;
import com.baidu.news.model.Topic;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.tagtopic.TagTopicListener;
import com.baidu.news.tagtopic.TagTopicManager;
import com.baidu.news.tagtopic.TagTopicManagerProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TagTopicFragment extends DetailBaseController {
    private static final String TAG = "ku";

    private TagTopicManager topicManager = null;
    private TagTopic tagTopic = null;
    /**
     * True only when onCreate had to create the topic; onDestroy uses it to decide on cleanup.
     */
    private boolean created = false;

    /**
     * Both listeners keep a reference to this fragment and write its list and flags.
     */
    private TagTopicListener topicListener = new TagTopicLoadListener(this);

    private NewsDetailCallback detailCallback = new NewsActionCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topicManager = TagTopicManagerProvider.getInstance();
        Bundle args = getArguments();
        // All three arguments are required; if any is missing the fragment closes before any list
        // is built.
        if (args == null || !args.containsKey("news_list")
                || !args.containsKey("topic_name")
                || !args.containsKey("index_in_list")) {
            close();
            return;
        }

        String topicName = args.getString("topic_name");
        tagTopic = topicManager.getTagTopic(topicName);
        if (tagTopic == null) {
            // An unknown topic with an empty name closes the fragment; any other unknown name
            // creates a topic and sets created.
            if (TextUtils.isEmpty(topicName)) {
                close();
                return;
            }
            created = true;
            tagTopic = topicManager.getOrCreateTagTopic(topicName);
        }

        int index = args.getInt("index_in_list");
        ArrayList<News> pageData = args.getParcelableArrayList("news_list");
        List<News> listItems;
        // In feed mode the list starts at the tapped item's place in the topic's mixed list:
        // tapping C in [A,B,C,D] gives [C,D]. If the item is not there, the list holds just that
        // item.
        if (isFeedEnabled()) {
            News targetNews = pageData.get(index);

            ArrayList<News> mixedTopicList = new ArrayList<News>();
            ArrayList<Banner> banners = new ArrayList<Banner>();
            // Banners are filled but not used further here.
            topicManager.fillTopicNews(tagTopic, banners, mixedTopicList, null);

            listItems = new ArrayList<News>();
            if (mixedTopicList.size() > 0 && mixedTopicList.contains(targetNews)) {

                int newsIndex = mixedTopicList.indexOf(targetNews);
                List<News> targetChunk = mixedTopicList.subList(newsIndex, mixedTopicList.size());
                listItems.addAll(targetChunk);
            } else {
                listItems.add(targetNews);
            }

        } else {
            // Outside feed mode only the tapped article is shown.
            listItems = new ArrayList<News>();
            listItems.add(pageData.get(index));
        }

        newsList = new ArrayList<News>(listItems.size());
        for (Parcelable p : listItems) {
            newsList.add((News) p);
        }
        // Further loading is allowed only while the topic reports more news.
        autoRefresh = tagTopic.hasMore();

        playCurrentList();
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup applies only to a topic this fragment created.
        if (created && tagTopic != null) {
            try {
                // 临时创建的专题若不在导航中，退出时删除
                NavigateItem navItem = new NavigateItem(22,
                        tagTopic.title);
                // When removeNavigate returns false, the topic is looked up again by title and
                // deleted from the manager if it still exists.
                if (navItem != null
                        && !((NavigateStore) NavigateManager.getInstance()).removeNavigate(navItem)) {
                    TagTopic curTopic = topicManager.getTagTopic(tagTopic.title);
                    if (curTopic != null) {
                        topicManager.deleteTagTopic(curTopic);
                    }
                }

            } catch (Exception e) {
                // Any failure during cleanup is logged and ignored, so destruction continues.
                LogUtil.logNews(TAG + "==onDestroy()=e=" + e);
            }
        }

    }

    @Override
    protected String getTopicName() {
        return tagTopic.title;
    }

    @Override
    protected void close() {
        super.close();
    }

    @Override
    protected int getNewsCount() {
        return this.itemCount;
    }

    @Override
    protected void switchNewsAt(int index) {
        LogUtil.logLong(TAG, "onNewsShow index = " + index + ",totalCount = " + itemCount);

        // An index equal to itemCount passes this check; getNewsAt then returns null for any index
        // outside newsList.
        if (index < 0 || index > itemCount) {
            return;
        }

        News news = getNewsAt(index);
        // A detail load starts only for an item without content and only while no URL is loading.
        if (null != news && !news.hasContent() && !isLoadingUrl()) {
            loadCommentData(news);
        }

        // isLoadingNext blocks duplicate requests; it turns true only when the manager accepts the
        // load, and the listener clears it when the load ends.
        if (isFeedEnabled() && autoRefresh && !isLoadingNext) {
            if (onSwitchToNews(index)) {
                isLoadingNext = registerReceivers();
            }
        }
    }

    @Override
    protected void onNoNewsToPlay() {
        if (isFeedEnabled() && autoRefresh && !isLoadingNext) {
            isLoadingNext = registerReceivers();
        }
    }

    private void loadCommentData(News news) {
        // Falls back to an empty name when there is no topic.
        String name = tagTopic != null ? tagTopic.title : "";
        detailLoader.loadDetail(name, detailCallback, news);
    }

    private boolean registerReceivers() {
        // The manager's boolean result becomes isLoadingNext in both callers.
        return topicManager.loadRecommendNews(tagTopic, topicListener);
    }

    private boolean onSwitchToNews(int index) {
        // True for the last three positions of a list with more than one item: with 10 items,
        // indexes 7, 8 and 9 qualify.
        return newsList.size() > 1 && index >= newsList.size() - 3;
    }

    @Override
    protected News getNewsAt(int index) {
        if (index > -1 && index < newsList.size()) {
            return newsList.get(index);
        }
        return null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return newsList;
    }

    @Override
    protected News findNewsById(String newsId) {
        // An empty id never matches; otherwise the first item with an equal newsId is returned.
        if (AppUtils.isEmpty(newsId)) {
            return null;
        }
        for (News item : newsList) {
            if (newsId.equals(item.newsId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected Topic getTopic() {
        return tagTopic;
    }

    @Override
    protected int getColumnId() {
        return 1;
    }
}
