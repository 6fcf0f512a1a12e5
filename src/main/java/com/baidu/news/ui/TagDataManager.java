package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;
import com.baidu.news.model.TopicExtra;
import com.baidu.news.model.TopicItem;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.tagtopic.TagTopicManagerProvider;
import com.baidu.news.util.PushUtil;
import com.baidu.news.util.UrlConstants;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a tag topic for TagFragment (recommendlist: the tag's word, pn and rn) and answers on the
 * fragment's handler (SentyDataManager loads a sentiment topic the same way under its own request
 * and codes): 6 the first load, 2 a refresh (arg1 the count of news, arg2 1 while more pages
 * follow), 4 a next page, 1 or 3 with the error when a load or a page fails. The last load of each
 * tag is kept until clearCache, so the page opened again shows it at once. The push switch of the
 * tag is kept with the app's other push settings.
 */
public class TagDataManager {

    private static final int PAGE_SIZE = 20;

    private static final HashMap<String, TopicPayload> cache = new HashMap<String, TopicPayload>();
    private static final HashMap<String, String> updateTimes = new HashMap<String, String>();

    private final Context context;
    private final Handler handler;
    private final String topicName;
    private final InfoTopic topic;
    private final String request;
    private final HashMap<String, String> query;
    /** The handler's codes: the first load, a refresh and a next page, each done then failed. */
    private final int[] codes;
    private boolean loading = false;
    private boolean hasMore = false;

    public TagDataManager(Context context, Handler handler, String topicName) {
        this(context, handler, topicName, TagTopicManagerProvider.getInstance().getOrCreateTagTopic(topicName),
                "recommendlist", "word", topicName, new int[] {6, 1, 2, 1, 4, 3});
    }

    protected TagDataManager(Context context, Handler handler, String topicName, InfoTopic topic, String request,
            String key, String value, int[] codes) {
        this.context = context;
        this.handler = handler;
        this.topicName = topicName;
        this.topic = topic;
        this.request = request;
        this.query = new HashMap<String, String>();
        this.query.put(key, value);
        this.codes = codes;
        load(0, codes[0], codes[1]);
    }

    public InfoTopic getTopic() {
        return topic;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public void refresh(boolean showLoading) {
        load(0, codes[2], codes[3]);
    }

    public synchronized boolean hasMore() {
        return hasMore;
    }

    /** False when no page follows or a load runs. */
    public synchronized boolean loadNext() {
        TopicPayload kept = cache.get(topicName);
        if (!hasMore || loading || kept == null) {
            return false;
        }
        load(kept.news.size(), codes[4], codes[5]);
        return true;
    }

    private synchronized void load(final int offset, final int doneWhat, final int failWhat) {
        loading = true;
        HashMap<String, String> params = new HashMap<String, String>(query);
        params.put("pn", String.valueOf(offset));
        params.put("rn", String.valueOf(PAGE_SIZE));
        NewsHttpUtils.get(UrlConstants.getApiBaseUrl() + request).setUrlParams(new HttpParams(params))
                .tag(request + topicName).build().execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int code, NewsResponse response) {
                        try {
                            JSONObject root = new JSONObject(response.getContent());
                            if (root.optInt("errno") != 0) {
                                onResponseError(code, new ServerException(root.optInt("errno")));
                                return;
                            }
                            JSONObject data = root.getJSONObject("data");
                            loaded(offset, doneWhat, NewsJsonUtil.parseNewsList(data), data.optBoolean("hasmore"),
                                    new Sentiment(data.optJSONObject("sentiment")), new PushBeans(data.optJSONObject("push")));
                        } catch (Exception e) {
                            onResponseError(code, e);
                        }
                    }

                    @Override
                    public void onResponseError(int code, Throwable e) {
                        synchronized (TagDataManager.this) {
                            loading = false;
                        }
                        handler.obtainMessage(failWhat, e).sendToTarget();
                    }
                });
    }

    private synchronized void loaded(int offset, int what, ArrayList<News> news, boolean more, Sentiment sentiment,
            PushBeans pushBeans) {
        loading = false;
        hasMore = more;
        updateTimes.put(topicName, String.valueOf(System.currentTimeMillis()));
        TopicPayload kept = cache.get(topicName);
        TopicPayload payload = new TopicPayload(news, sentiment, pushBeans, new TopicExtra());
        if (offset > 0 && kept != null) {
            kept.news.addAll(news);
            kept.pushBeans = pushBeans;
        } else {
            cache.put(topicName, new TopicPayload(new ArrayList<News>(news), sentiment, pushBeans, payload.extra));
        }
        handler.obtainMessage(what, news.size(), more ? 1 : 0, result(payload, offset > 0)).sendToTarget();
    }

    /** What a load hands the fragment: the payload, or a next page's news alone. */
    protected Object result(TopicPayload payload, boolean nextPage) {
        return nextPage ? payload.news : payload;
    }

    /** Fills the list and the payload with the kept load; false when none is kept. */
    public synchronized boolean loadCache(ArrayList<News> newsList, TopicPayload payload) {
        TopicPayload kept = cache.get(topicName);
        if (kept == null || kept.news.isEmpty()) {
            return false;
        }
        newsList.clear();
        newsList.addAll(kept.news);
        payload.news = new ArrayList<News>(kept.news);
        payload.sentiment = kept.sentiment;
        payload.pushBeans = kept.pushBeans;
        payload.extra = kept.extra;
        return true;
    }

    public void reloadCache(ArrayList<News> newsList, TopicPayload payload) {
        loadCache(newsList, payload);
    }

    public synchronized void clearCache() {
        cache.remove(topicName);
    }

    /** After a failed refresh no next page is asked for until a load succeeds. */
    public synchronized void resetState() {
        hasMore = false;
    }

    public String getLastUpdateTime() {
        String time = updateTimes.get(topicName);
        return time == null ? "" : time;
    }

    /** A tag topic has no banner (the tag topic store keeps none). */
    public ArrayList<TopicItem> getBannerNews(String name) {
        return new ArrayList<TopicItem>();
    }

    public ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    /** Keeps the tag's push switch (1 on) with the app's push settings and uploads them. */
    public void setPushEnabled(String name, String id, int on) {
        ArrayList<PushBeans> all = new ArrayList<PushBeans>(PushUtil.getSyncedItems());
        PushBeans beans = new PushBeans(id, name, on);
        int index = all.indexOf(beans);
        if (index >= 0) {
            all.get(index).subscribe = on;
        } else {
            all.add(beans);
        }
        PushUtil.saveAndSync(all, context);
    }

    public void recordClick(int position, String newsId, String name, int newsType) {
        StatsManager.getInstance().report("tag", name, newsId, String.valueOf(newsType), position);
    }
}
