/*
 * Detail pager for the chosen channel, opened with a news list, a topic name and an index in its
 * arguments. onCreate builds newsList from the tapped item. When isFeedEnabled is true, it also
 * adds the stored chosen news that follows that item. When switchNewsAt reaches a position near
 * the end, or onNoNewsToPlay runs, it asks the chosen news manager for another page, from local
 * storage or remotely, and ChosenLoadListener appends the results. Items without content get their
 * detail fetched through detailLoader, with ChosenDetailCallback handling the result. The local
 * paging state arrives in the arguments and is handed back by newIntent.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.LogUtil;
import com.baidu.news.chosen.ChosenNewsApi;
import com.baidu.news.chosen.ChosenNewsListener;
import com.baidu.news.chosen.ChosenNewsManager;
import com.baidu.news.detail.DetailBaseController;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChosenNewsDetailFragment extends DetailBaseController {
    /**
     * loadLocalChosen, localChosenCount and localChosenNews form the local paging state.
     * ChosenLoadListener updates them after each page, and newIntent returns them.
     */
    boolean loadLocalChosen = true;
    int localChosenCount = 0;
    News localChosenNews = null;
    /**
     * Set in onCreate from ChosenNewsManager.getInstance; ChosenLoadListener also reads it
     * directly.
     */
    ChosenNewsApi newsManager = null;
    /**
     * Item whose detail logPicClick last requested. It is private and never reset, so after the
     * first request every load error takes the first branch of onLoadError.
     */
    private News currentNews;
    private TopicManager topicManager = null;
    private InfoTopic topic = null;
    /**
     * Both callbacks hold this fragment and write its package-private fields directly.
     */
    private ChosenNewsListener loadListener = new ChosenLoadListener(this);
    private NewsDetailCallback detailCallback = new ChosenDetailCallback(this);

    @Override
    protected void onRefreshRequested(Message message) {
        // Only a message with a null object triggers playCurrentList and a pager refresh; a
        // message carrying a news item is ignored here.
        if ((News) message.obj == null) {
            playCurrentList();
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onLoadError(Message message) {
        // After a failed detail fetch, the item's page is filled with whatever content currentNews
        // already has, and onReturnFromComment runs.
        if (currentNews != null) {
            PageHolder layoutTag = getPageFor(currentNews);
            if (layoutTag != null) {
                setContentToWebView(layoutTag.webView, currentNews);
            }
            onReturnFromComment();
        } else {
            super.onLoadError(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logLong("DetailTime", "ChosenNewsDetailFragment onCreate: " + System.currentTimeMillis());
        this.topicManager = TopicManagerHolder.getInstance();
        this.newsManager = ChosenNewsManager.getInstance();
        Bundle bundle = getArguments();
        // All three keys are required. Without them, or without a matching topic,
        // close() runs and nothing else is set up.
        if (bundle == null || !bundle.containsKey("news_list") || !bundle.containsKey("topic_name") || !bundle.containsKey("index_in_list")) {
            close();
            return;
        }
        String name = bundle.getString("topic_name");
        // When absent, the local paging values default to true, 0 and null.
        this.loadLocalChosen = bundle.getBoolean("load_local_chosen", true);
        this.localChosenCount = bundle.getInt("local_chosen_count");
        this.localChosenNews = (News) bundle.getParcelable("local_chosen_news");
        this.topic = this.topicManager.findTopic(name);
        if (this.topic == null) {
            close();
            return;
        }
        int index = bundle.getInt("index_in_list");
        List<News> list = bundle.getParcelableArrayList("news_list");
        List<News> passList;
        // With the feed on, the pager list starts at the tapped item and continues with the stored
        // items after it: top news, then capped valid news, then filtered. For example, if the
        // tapped item sits at position 4 of 12 filtered items, positions 4 to 11 give 8 items. If
        // the item is not among them, only the tapped item is used.
        if (isFeedEnabled()) {
            // index must be a valid position in the argument list, or get throws.
            News passNews = list.get(index);
            ArrayList<News> allList = new ArrayList<>();
            this.newsManager.fillValidNewsCapped(this.topic, new ArrayList<Banner>(), allList, true);
            // Top news are inserted ahead of the channel news before filtering.
            allList.addAll(0, this.newsManager.loadTopNews());
            ArrayList<News> filtered = filterTtsList(allList);
            passList = new ArrayList<>();
            if (filtered.size() <= 0 || !filtered.contains(passNews)) {
                passList.add(passNews);
            } else {
                passList.addAll(filtered.subList(filtered.indexOf(passNews), filtered.size()));
            }
        } else {
            passList = new ArrayList<>();
            passList.add(list.get(index));
        }
        // newsList is recreated, then loadCommentData adds each item except null and media items,
        // so it can end up shorter than passList.
        this.newsList = new ArrayList<>(passList.size());
        for (News obj : passList) {
            loadCommentData(obj);
        }
        // autoRefresh decides whether switchNewsAt and onNoNewsToPlay may fetch more pages.
        this.autoRefresh = this.newsManager.needsRefresh(true, this.newsManager.getFirstNewsId(this.topic), this.topic.hasMore, true);
        playCurrentList();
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
        // Pending detail requests are cancelled when the fragment is destroyed, so no callback
        // writes to it afterwards.
        if (this.detailLoader != null) {
            this.detailLoader.cancelAll();
        }
    }

    @Override
    protected String getTopicName() {
        // Requires that onCreate found the topic; after an early close(), topic is still null.
        return this.topic.title;
    }

    @Override
    protected void close() {
        super.close();
    }

    @Override
    protected Intent newIntent() {
        Intent intent = new Intent();
        intent.putExtra("load_local_chosen", this.loadLocalChosen);
        intent.putExtra("local_chosen_count", this.localChosenCount);
        intent.putExtra("local_chosen_news", this.localChosenNews);
        return intent;
    }

    @Override
    protected int getNewsCount() {
        return this.itemCount;
    }

    @Override
    protected void switchNewsAt(int pos) {
        // pos equal to itemCount passes this check; getNewsAt then returns null for any position
        // outside newsList.
        if (pos < 0 || pos > this.itemCount) {
            return;
        }
        News current = getNewsAt(pos);
        // Items without content get their detail fetched through logPicClick unless
        // isLoadingUrl() is true.
        if (current != null && !current.hasContent() && !isLoadingUrl()) {
            logPicClick(current);
        }
        // A request starts only when the feed is on, autoRefresh is set, no request is running and
        // pos is near the end. registerReceivers's result is stored in isLoadingNext, which
        // ChosenLoadListener clears when a page arrives or fails.
        if (isFeedEnabled() && this.autoRefresh && !this.isLoadingNext && isNearEnd(pos)) {
            this.isLoadingNext = registerReceivers();
        }
    }

    @Override
    protected void onNoNewsToPlay() {
        // Same request as in switchNewsAt, but without the position check.
        if (isFeedEnabled() && this.autoRefresh && !this.isLoadingNext) {
            this.isLoadingNext = registerReceivers();
        }
    }

    /**
     * Called for each item entering the pager, from onCreate and from ChosenLoadListener; null and
     * media items are dropped.
     */
    void loadCommentData(News news) {
        if (news != null && !news.isAnyMedia()) {
            this.newsList.add(news);
        }
    }

    /**
     * Records news as currentNews so onLoadError can redraw it, then asks detailLoader for its
     * detail, with the result going to ChosenDetailCallback. A null topic gives an empty topic
     * name.
     */
    private void logPicClick(News news) {
        this.currentNews = news;
        String topicName = "";
        if (this.topic != null) {
            topicName = this.topic.title;
        }
        this.detailLoader.loadDetail(topicName, this.detailCallback, news);
    }

    /**
     * Requests the page after the last item in newsList. shouldLoadRemote picks the source from
     * topic.hasMore and that item's pullTime, using "0" when the list is empty. Local loads pass
     * localChosenCount and always return true; remote loads return what requestChosenNewsNoTag
     * returns.
     */
    private boolean registerReceivers() {
        News whichNews;
        int count = this.newsList.size();
        if (count > 0) {
            whichNews = this.newsList.get(count - 1);
        } else {
            whichNews = null;
        }
        this.loadLocalChosen = !this.newsManager.shouldLoadRemote(this.topic.hasMore, whichNews == null ? "0" : whichNews.pullTime);
        if (this.loadLocalChosen) {
            this.newsManager.loadLocalNews(this.topic, whichNews, this.loadListener, this.localChosenCount);
            return true;
        }
        return this.newsManager.requestChosenNewsNoTag(this.topic, this.loadListener, whichNews == null ? "0" : whichNews.pullTime, -1, true);
    }

    // true when the position is within the last three pages of the list
    private boolean isNearEnd(int newPosition) {
        // For example, with 10 items, positions 7 and above count as near the end; a list of 0 or
        // 1 item never does.
        return this.newsList.size() > 1 && newPosition >= this.newsList.size() - 3;
    }

    @Override
    protected News getNewsAt(int position) {
        // Returns null for any negative position or one at or past the list size.
        if (position <= -1 || position >= this.newsList.size()) {
            return null;
        }
        return this.newsList.get(position);
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return this.newsList;
    }

    @Override
    protected News findNewsById(String id) {
        // Nothing is found when AppUtils.isEmpty reports the id empty; otherwise the first item
        // with an equal newsId is returned.
        if (AppUtils.isEmpty(id)) {
            return null;
        }
        for (News aNewsList : this.newsList) {
            if (id.equals(aNewsList.newsId)) {
                return aNewsList;
            }
        }
        return null;
    }

    @Override
    protected Topic getTopic() {
        return this.topic;
    }

    @Override
    protected int getColumnId() {
        return 1;
    }
}
