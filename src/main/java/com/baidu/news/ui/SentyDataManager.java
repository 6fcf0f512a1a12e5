package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.news.model.NavigateSentiTopicItem;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;

import java.util.ArrayList;

/**
 * Loads a sentiment topic's list for SentyListFragment (sentimentlist: the topic's id, pn and rn)
 * and answers on the fragment's handler with a SentyResult: 5 the first load, 1 a refresh, 3 a next
 * page, and 6, 2 or 4 with the error when one fails. The topic stands in the news topics under its
 * id, where the detail pager finds the news that were loaded.
 */
public class SentyDataManager extends TagDataManager {

    private final NavigateSentiTopicItem item;

    public SentyDataManager(Context context, Handler handler, String topicName, NavigateSentiTopicItem item) {
        super(context, handler, topicName, TopicManagerHolder.getInstance().getOrCreateTopic(item.id),
                "sentimentlist", "id", item.id, new int[] {5, 6, 1, 2, 3, 4});
        this.item = item;
    }

    @Override
    protected Object result(TopicPayload payload, boolean nextPage) {
        TopicManager store = TopicManagerHolder.getInstance();
        if (nextPage) {
            store.appendNews(getTopic(), payload.news);
        } else {
            store.saveNews(getTopic(), payload.news);
        }
        return new SentyResult(payload.news, payload.pushBeans);
    }

    public boolean isRunning() {
        return isLoading();
    }

    /** Starts the next page; false when no page follows or a load runs. */
    public boolean isLoadingNext() {
        return loadNext();
    }

    public void loadData(boolean showLoading) {
        refresh(showLoading);
    }

    public boolean loadCachedData(ArrayList<News> newsList, NavigateSentiTopicItem topicItem) {
        return loadCache(newsList, new TopicPayload(null, null, null, null));
    }

    public void fillNews(ArrayList<News> newsList) {
        loadCachedData(newsList, item);
    }

    /** The push switch of the last load, or none. */
    public void loadPushBeans(NavigateSentiTopicItem topicItem, PushBeans pushBeans) {
        TopicPayload kept = new TopicPayload(null, null, null, null);
        if (loadCache(new ArrayList<News>(), kept)) {
            pushBeans.copyFrom(kept.pushBeans);
        }
    }

    public void updatePushState(NavigateSentiTopicItem topicItem, int state) {
        PushBeans beans = new PushBeans(topicItem, state);
        setPushEnabled(beans.name, beans.type, state);
    }

    public void onNewsClicked(News news, int position) {
        recordClick(position, news.newsId, item.name, news.newsType);
    }
}
