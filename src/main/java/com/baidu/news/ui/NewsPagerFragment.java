/*
 * Builds a detail pager over one topic's news from the news list, topic name and index passed in
 * the arguments, and loads each item's detail only when it is needed. When the feed is enabled,
 * onCreate takes its source either from TopicCallback sentiment news or from the tab data manager,
 * trimmed so it starts at the clicked item; otherwise it uses the clicked item alone. Null and
 * media items are dropped before newsCount is taken. switchNewsAt asks detailLoader for a missing
 * detail, NewsDetailListener receives the result, and NewsPagerHandler applies it.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.common.LogUtil;
import com.baidu.news.topic2.TopicCallback;
import com.baidu.news.topic2.TopicCallbackProvider;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.tabdata.TabDataManager;
import com.baidu.news.tabdata.TabDataManagerFactory;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按专题展示新闻详情列表，详情按需加载。
 */
public class NewsPagerFragment extends NewsDetailFragment2 {
    private static final String TAG = "jx";

    /**
     * Used only in onCreate, to look up the topic by name.
     */
    private TopicManager newsStore = null;

    protected InfoTopic topic = null;

    /**
     * Replaced in onCreate by the filtered items; NewsPagerHandler reads it directly when it
     * copies loaded parts.
     */
    ArrayList<News> newsList = new ArrayList<News>();

    /**
     * A snapshot of newsList.size() taken at the end of onCreate; it does not follow later changes
     * to newsList.
     */
    private int newsCount = 0;

    private boolean fromSentiment = false;

    /**
     * Receives messages 8 and 9 from NewsDetailListener; the no-argument Handler constructor binds
     * it to the looper of the thread that creates the fragment.
     */
    protected Handler resultHandler = new NewsPagerHandler(this);

    private boolean fromUserComment = false;

    protected TabDataManager tabDataManager;

    private NavigateItem navItem;

    /**
     * The last item whose detail was requested through loadCommentData.
     */
    private News currentNews;

    private NewsDetailCallback detailListener = new NewsDetailListener(this);

    /**
     * Only records the size of newsList, so it must run after logPicClick has filled the list.
     */
    private void registerReceivers() {
         newsCount = newsList.size();
    }

    private String topicName;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsStore = TopicManagerHolder.getInstance();
        Bundle args = getArguments();
        // All three keys are required; with no arguments or any key missing, the fragment closes.
        if (args != null && args.containsKey("news_list") && args.containsKey("topic_name")
                && args.containsKey("index_in_list")) {
            if(args.containsKey("from_user_comment")) {
                fromUserComment = args.getBoolean("from_user_comment");
            }
            if(args.containsKey("news_from_senty")) {
                fromSentiment = args.getBoolean("news_from_senty");
            }
            if(args.containsKey("key_navitem")){
                navItem = args.getParcelable("key_navitem");
            }

            topicName = args.getString("topic_name");
            // navItem has to be read before this point, because the tab data manager below depends
            // on its cateId.
            topic = newsStore.findTopic(topicName);
            if(navItem != null && navItem.cateId != null && !navItem.cateId.isEmpty()){
                tabDataManager = TabDataManagerFactory.getDataManager(navItem.cateId);
            }
            // An unknown topic closes the page unless it was opened from a user comment, in which
            // case a new InfoTopic is built from the name alone.
            if (topic == null) {
                if(!fromUserComment) {
                    close();
                    return;
                } else {
                    topic = new InfoTopic(topicName);
                }
            }
            List all;
            int index = args.getInt("index_in_list");
            ArrayList<News> list = args.getParcelableArrayList("news_list");
            if (isFeedEnabled()) {
                // The index must lie inside the passed list, since get throws for any index
                // outside it.
                News currentNews = list.get(index);
                ArrayList<News> listSource = new ArrayList<News>();

                if(fromSentiment) {
                    TopicCallback tc =  TopicCallbackProvider.getInstance();
                    ArrayList<News> sentimentNews = new ArrayList<News>();
                    // tc fills sentimentNews, and only News instances are copied into listSource.
                    tc.onTopicNews(topic, sentimentNews);
                    for (Object item : sentimentNews) {
                        if(item instanceof News) {
                            listSource.add((News) item);
                        }
                    }

                } else {
                    listSource.clear();
                    if(tabDataManager != null) {
                        listSource.addAll(filterTtsList(tabDataManager.getNews()));
                    }
                }
                all = new ArrayList<News>();
                // Example: with listSource [A,B,C,D] and clicked item C, all becomes [C,D]; if C
                // is not found or listSource is empty, all becomes [C].
                if (listSource.size()>0 && listSource.contains(currentNews)) {
                    all.addAll(listSource.subList(listSource.indexOf(currentNews), listSource.size()));
                } else {
                    all.add(currentNews);
                }

            } else {
                // Without the feed, the pager holds only the clicked item.
                all = new ArrayList<News>();
                all.add(list.get(index));
            }

            // newsList is recreated empty here, and logPicClick fills it in the order of all.
            newsList = new ArrayList<News>(all.size());
            Iterator<News> it = all.iterator();
            while (it.hasNext()){
                News item = it.next();
                logPicClick(item);
            }
            registerReceivers();
        } else {
            close();
            return;
        }
    }

    /**
     * Appends n only when it is non-null and isAnyMedia() is false. Example: all [C, videoD, E]
     * gives newsList [C, E].
     */
    private void logPicClick(News n) {
        if(n != null && !n.isAnyMedia()) {
            newsList.add(n);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();

        // detailLoader may be null; cancelling it and the "recommendinfo" request stops results
        // arriving after the view is gone.
        if (detailLoader != null) {
            detailLoader.cancelAll();
        }
        NewsHttpUtils.cancel("recommendinfo");
    }

    /**
     * Needs topic, which onCreate sets on every path that does not call close.
     */
    protected String getTopicName() {
        return topic.title;
    }

    protected int getNewsCount() {
        return newsCount;
    }

    protected void switchNewsAt(int index) {
        LogUtil.logLong(TAG, "onNewsShow index = " + index + ",totalCount = " + newsCount);
        // An index equal to newsCount passes this check, but getNewsAt returns null for it, so
        // nothing loads.
        if (index < 0 || index > newsCount) {
            return;
        }
        News news = getNewsAt(index);
        // Details load only for items without content, and only when isLoadingUrl() is false.
        if (news != null && !news.hasContent() && !isLoadingUrl()) {
            loadCommentData(news);
        }
    }

    /**
     * Loads under the topic title, or under an empty title when topic is null; the result comes
     * back through detailListener.
     */
    protected void loadCommentData(News news) {
        currentNews = news;
        String topicTitle = topic != null ? topic.title : "";
        detailLoader.loadDetail(topicTitle, detailListener, news);
    }

    protected News getNewsAt(int index) {
        if(index> -1 && index < newsList.size()) {
            return newsList.get(index);
        } else {
            return  null;
        }
    }

    protected ArrayList<News> getNewsList() {
        return newsList;
    }

    /**
     * Ids rejected by AppUtils.isEmpty return null without a scan; otherwise the first item with
     * an equal newsId is returned.
     */
    protected News findNewsById(String newsId) {
        if(AppUtils.isEmpty(newsId)) {
            return null;
        }
        for (News item:newsList) {
            if(newsId.equals(item.newsId)) {
                return item;
            }
        }
        return null;
    }

    protected void onNoNewsToPlay() {
    }


    protected Topic cancelAll() {
        return topic;
    }

    /**
     * Column id 1 identifies this pager in stats; RelatedNewsFragment uses 2.
     */
    protected int getColumnId() {
        return 1;
    }
 }
