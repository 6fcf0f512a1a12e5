/*
 * Detail controller for one topic. It reads a topic name, a news list and a start index from its
 * arguments, resolves the topic from the shared topic cache, builds newsList and starts playback
 * through the base class. A missing argument, an unknown topic or an out-of-range index closes the
 * screen. When a shown item has no content yet, switchNewsAt fetches it: through the full-text
 * presenter if the list came from search, through the detail loader otherwise. Pending full-text
 * requests are cancelled in onDestroy.
 */
package com.baidu.news.instant.ui;

import android.os.Bundle;

import com.baidu.news.detail.DetailBaseController;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.fulltext.FullTextCallback;
import com.baidu.news.fulltext.FullTextPresenter;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InstantNewsFragment extends DetailBaseController {

    private TopicManager topicCache = null;

    /**
     * Non-null only once onCreate passes its checks; getTopicName and both loaders read its title.
     */
    private InfoTopic topic = null;

    private FullTextPresenter newsRequester = null;

    /**
     * Chooses the loading path in switchNewsAt: true goes through newsRequester, false through
     * detailLoader.
     */
    private boolean fromSearch = false;

    private News currentNews;

    /**
     * Both callbacks keep this fragment and post their results to mainHandler, as message 8 for a
     * loaded item and message 9 for an error.
     */
    private NewsDetailCallback detailCallback = new NewsDetailCallbackImpl(this);

    private FullTextCallback listCallback = new NewsRequestCallbackImpl(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle == null || !bundle.containsKey("topic_name")
                || !bundle.containsKey("news_list")
                || !bundle.containsKey("index_in_list")) {
            close();
            return;
        }

        String topicTitle = bundle.getString("topic_name");
        fromSearch = bundle.getBoolean("key_list_from_search", false);

        topicCache = TopicManagerHolder.getInstance();
        newsRequester = new FullTextPresenter();
        topic = topicCache.findTopic(topicTitle);

        // 如果从缓存里面取不到该栏目
        if (topic == null) {
            close();
            return;
        }
        ArrayList<News> list = bundle.getParcelableArrayList("news_list");
        int index = bundle.getInt("index_in_list");
        News news = null;
        // An index outside the list leaves news null, which closes the screen below. For example,
        // a list of 3 with index 3 closes.
        if (index >= 0 && index < list.size()) {
            news = list.get(index);
        }
        if (news == null) {
            close();
            return;
        }
        List<News> candidates = new ArrayList<News>();
        // With the feed enabled, the list runs from the tapped item to the end of the topic's
        // cached news. Otherwise it holds only the tapped item.
        if (isFeedEnabled()) {
            ArrayList<News> topicNews = new ArrayList<News>();
            ArrayList<Banner> topBanners = new ArrayList<Banner>();
            topicCache.getNewsInTopic(topic, topBanners, topicNews);

            // contains and indexOf depend on News equality. For example, cached [A,B,C,D] with B
            // tapped gives [B,C,D]; an item missing from the cache gives just [item].
            if (topicNews.size() > 0 && topicNews.contains(news)) {
                candidates.addAll(topicNews.subList(topicNews.indexOf(news), topicNews.size()));
            } else {
                candidates.add(news);
            }
        } else {
            candidates.add(news);
        }

        // Media items and nulls are dropped by loadCommentData, so newsList can be shorter than
        // candidates, or even empty.
        newsList = new ArrayList<News>(candidates.size());
        for (News candidate : candidates) {
            loadCommentData(candidate);
        }

        // Runs only after newsList is filled, so playback starts from the filtered list.
        playCurrentList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (newsRequester != null) {
            // newsRequester is still null when onCreate closed before creating it, hence the
            // check.
            newsRequester.cancelAll();
        }
    }

    /**
     * Adds the item to newsList only when it is non-null and not a media item; nothing is loaded
     * here.
     */
    private void loadCommentData(News news) {
        if (news != null && !news.isAnyMedia()) {
            newsList.add(news);
        }
    }


    /**
     * 通过详情加载器请求新闻详情
     *
     * @param news News
     */
    private void logPicClick(News news) {
        // Requests the item's detail from the base class's detailLoader for this topic;
        // detailCallback receives the result.
        currentNews = news;
        detailLoader.loadDetail(topic.title, detailCallback, news);
    }

    /**
     * 请求服务加载新闻详情
     *
     * @param news {@link News}
     */
    private void logNewsRead(News news) {
        // Requests full text through newsRequester for this topic; listCallback receives the
        // result, and onDestroy cancels it if still pending.
        currentNews = news;
        newsRequester.load(listCallback, news, topic.title);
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
    protected int getColumnId() {
        return 24;
    }

    @Override
    protected void switchNewsAt(int type) {
        // Positions outside 0..itemCount return early. getNewsAt also returns null for any index
        // past newsList, which skips loading.
        if (type < 0 || type > itemCount) {
            return;
        }

        News news = getNewsAt(type);
        // Fetches only items that still lack content and only while the base class is not already
        // loading a URL, so switching back to a loaded item sends no request.
        if (news != null && !news.hasContent() && !isLoadingUrl()) {
            if (fromSearch) {
                logNewsRead(news);
            } else {
                logPicClick(news);
            }
        }
    }

    @Override
    protected News getNewsAt(int type) {
        // Negative or too-large positions yield null instead of throwing.
        if (type > -1 && type < newsList.size()) {
            return newsList.get(type);
        }
        return null;
    }

    @Override
    protected News findNewsById(String newsId) {

        // An id that AppUtils.isEmpty rejects returns null without scanning. Otherwise the first
        // item with an equal newsId wins.
        if (AppUtils.isEmpty(newsId)) {
            return null;
        }

        for (News news : newsList) {
            if (newsId.equals(news.newsId)) {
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
    protected void onNoNewsToPlay() {

    }

}
