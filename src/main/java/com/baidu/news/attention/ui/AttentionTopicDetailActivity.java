/*
 * Shows the news of one topic in a detail pager driven by DetailBaseController. onCreate reads a
 * topic name, a news list and a start index from the arguments. It builds newsList from the chosen
 * item onward and then starts playback; missing or unmatched input closes the screen instead. When
 * the pager switches to an item without content, switchNewsAt starts a load through either the
 * full-text loader or detailLoader. The two callback classes then post the result back to
 * mainHandler.
 */
package com.baidu.news.attention.ui;

import android.os.Bundle;

import com.baidu.news.fulltext.FullTextCallback;
import com.baidu.news.fulltext.FullTextPresenter;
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

public class AttentionTopicDetailActivity extends DetailBaseController {

    private TopicManager topicManager = null;
    private InfoTopic topic = null;
    private FullTextPresenter newsLoader = null;
    private News currentNews;
    /**
     * Read from key_list_from_search and false by default. When true, switchNewsAt uses the
     * full-text loader instead of detailLoader.
     */
    private boolean fromSearch = false;

    private NewsDetailCallback detailListener = new AttentionDetailCallback(this);
    private FullTextCallback newsCallback = new AttentionNewsCallback(this);



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // All three keys must be present, or the screen closes before any loader is created. This
        // is why onDestroyView checks newsLoader for null.
        if (args == null || !args.containsKey("topic_name")
                || !args.containsKey("news_list")
                || !args.containsKey("index_in_list")) {
            close();
            return;
        }

        String themeName = args.getString("topic_name");
        fromSearch = args.getBoolean("key_list_from_search", false);

        topicManager = TopicManagerHolder.getInstance();
        newsLoader = new FullTextPresenter();

        topic = topicManager.findTopic(themeName);
        if (topic == null) {
            close();
            return;
        }

        ArrayList<News> allNews = args.getParcelableArrayList("news_list");
        int index = args.getInt("index_in_list");
        News news = null;
        // An index outside the list leaves news null, and the screen closes.
        if (index >= 0 && index < allNews.size()) {
            news = allNews.get(index);
        }
        if (news == null) {
            close();
            return;
        }

        List<News> topicList = new ArrayList<>();
        if (isFeedEnabled()) {
            // 获取从当前这一条起往后的新闻列表
            List<News> rawNewsList = new ArrayList<>();
            topicManager.getNewsInTopic(topic, new ArrayList<Banner>(), (ArrayList) rawNewsList);
            // Matching relies on News.equals through contains and indexOf. For example, if the
            // current item is at index 3 of 10 topic news, topicList gets items 3 to 9. If it is
            // not found, only the current item is used.
            if (!rawNewsList.isEmpty() && rawNewsList.contains(news)) {
                int itemIndex = rawNewsList.indexOf(news);
                topicList.addAll(rawNewsList.subList(itemIndex, rawNewsList.size()));
            } else {
                topicList.add(news);
            }
        } else {
            // 只装当前的一条news
            topicList.add(news);
        }

        newsList = new ArrayList<>(topicList.size());

        // loadCommentData adds each item to newsList except null items and those whose
        // isAnyMedia() is true. So newsList can be shorter than topicList.
        for (News item : topicList) {
            loadCommentData(item);
        }

        playCurrentList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != newsLoader) {
            newsLoader.cancelAll();
        }
    }

    private void loadCommentData(News news) {
        if (null == news || news.isAnyMedia()) {
            return;
        }
        newsList.add(news);
    }

    /**
     * Records the item as currentNews and starts a detail load; the result reaches
     * AttentionDetailCallback.
     */
    private void logPicClick(News news) {
        currentNews = news;
        detailLoader.loadDetail(topic.title, detailListener, news);
    }

    /**
     * Records the item as currentNews and starts a full-text load; the result reaches
     * AttentionNewsCallback.
     */
    private void logNewsRead(News news) {
        currentNews = news;
        newsLoader.load(newsCallback, news, topic.title);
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
    protected int getNewsCount() {
        return itemCount;
    }

    @Override
    protected void switchNewsAt(int pos) {
        if (pos < 0 || pos > itemCount) {
            return;
        }
        News news = getNewsAt(pos);
        // Only items still lacking content are loaded, and only when no URL load is running.
        // Switching back to an item that already has content starts nothing.
        if (news != null && !news.hasContent() && !isLoadingUrl()) {
            if (fromSearch) {
                logNewsRead(news);
            } else {
                logPicClick(news);
            }
        }
    }

    @Override
    protected News getNewsAt(int pos) {
        // Returns null for any position outside newsList.
        return pos > -1 && pos < newsList.size() ? newsList.get(pos) : null;
    }

    @Override
    protected void onNoNewsToPlay() {

    }

    @Override
    protected News findNewsById(String id) {
        // Returns null for an empty id. Otherwise it returns the first item in newsList whose
        // newsId equals the id, or null if none does.
        if (AppUtils.isEmpty(id)) {
            return null;
        }

        for (News news : newsList) {
            if (id.equals(news.newsId)) {
                return news;
            }
        }

        return null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return newsList;
    }

    @Override
    protected int getColumnId() {
        return 24;
    }

}
