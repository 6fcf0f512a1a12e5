/*
 * Keeps tag topics in memory, keyed by title, with a news list, sentiment, push data and channel
 * list for each topic in parallel maps. Construction starts an asynchronous load of the stored
 * topics, so lookups can miss until that load finishes. Creates and deletes update the maps at
 * once and write to storage on background tasks. Recommended news are paged with topic.kind as the
 * start of the next page and topic.rank as the limit. A page whose items are all valid is served
 * from memory; otherwise the missing items are fetched and RecommendCallback finishes the page.
 */
package com.baidu.news.tagtopic;

import android.content.Context;

import com.baidu.common.LogUtil;
import com.baidu.news.api.ApiBase;
import com.baidu.news.af.api.NewsIdsRequest;
import com.baidu.news.cache2.NewsCache;
import com.baidu.news.cache2.NewsCacheManager;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.errors.NetworkException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.Banner;
import com.baidu.news.model.ChannelList;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsToken;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;
import com.baidu.news.model.TagTopic;
import com.baidu.news.request.RequestParams;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.ui.SentimentPushHolder;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.RxTaskUtil;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

class TagTopicManagerImpl extends ApiBase implements TagTopicManager {
    private static final String TAG = "d";
    protected CacheStore store = null;
    protected PrefStore prefStore = null;
    protected Context context = null;
    private NewsCache database = null;
    DetailRepository detailManager = null;
    StringCache stringCache = null;
    private ConcurrentHashMap<String, TagTopic> topicsByName = new ConcurrentHashMap();
    /**
     * Package-private so RecommendCallback can replace entries in a topic's list; entries that are
     * not yet valid must be fetched by id.
     */
    ConcurrentHashMap<TagTopic, ArrayList<News>> newsByTopic = new ConcurrentHashMap();
    private ConcurrentHashMap<TagTopic, Sentiment> sentiments = new ConcurrentHashMap();
    private ConcurrentHashMap<TagTopic, ChannelList> statistics = new ConcurrentHashMap();
    private ConcurrentHashMap<TagTopic, PushBeans> pushBeans = new ConcurrentHashMap();
    /**
     * Fair lock taken by RecommendCallback around its changes to a topic's list and kind.
     */
    Lock lock = new ReentrantLock(true);

    public TagTopicManagerImpl(Context mContext) {
        this.context = mContext;
        this.database = NewsCacheManager.getInstance(mContext);
        this.store = CacheStore.getInstance(mContext);
        this.prefStore = PrefStoreProvider.getPrefStore();
        this.stringCache = CacheProvider.getStringCache();
        this.detailManager = DetailRepositoryProvider.getRepository();
        // Runs last so the asynchronous load sees the stores assigned above.
        this.init();
    }

    @Override
    public void release() {
        // Only the in-memory maps are cleared; stored topics remain and nothing here reloads them.
        this.topicsByName.clear();
        this.newsByTopic.clear();
        this.sentiments.clear();
        this.pushBeans.clear();
        this.statistics.clear();
    }

    void init() {
        RxTaskUtil.runAsync(new InitTask(this), "asyncinit");
    }

    final void loadTagTopics() {
        ArrayList topics = new ArrayList();
        // A JSONException from the store is logged and the load stops without a retry.
        try {
            topics = this.store.getTagTopics();

            for (int i = 0; i < topics.size(); ++i) {
                TagTopic topic = (TagTopic) topics.get(i);
                this.topicsByName.put(topic.title, topic);
                // rank is set to the number of stored news ids and bounds paging in
                // loadRecommendNews.
                topic.rank = topic.newsIds.size();
                this.newsByTopic.put(topic, new ArrayList());
                this.sentiments.put(topic, new Sentiment());
                this.pushBeans.put(topic, new PushBeans());
                this.statistics.put(topic, new ChannelList());
            }
        } catch (JSONException e) {
            LogUtil.logLong(TAG, "init jsonexception e = " + e.toString());
        }

    }

    @Override
    public void fillTopicNews(TagTopic topic, ArrayList<Banner> banners, ArrayList<News> newsList, SentimentPushHolder outHolder) {
        // With a null topic, banners or newsList nothing is cleared or filled; banners are cleared
        // but never added to.
        if (topic != null && banners != null && newsList != null) {
            banners.clear();
            newsList.clear();
            ArrayList cached = (ArrayList) this.newsByTopic.get(topic);
            if (outHolder != null) {
                outHolder.sentiment.copyFrom(this.sentiments.get(topic));
                outHolder.pushBeans.copyFrom(this.pushBeans.get(topic));
            }

            if (cached != null) {
                int size = cached.size();
                int i = 0;

                while (i < size) {
                    News news = (News) cached.get(i);
                    // Null entries, invalid ones and those of type 26 are left out of the display
                    // list.
                    if (news != null && news.isValid() && news.newsType != 26) {
                        newsList.add(news);
                    }
                    ++i;
                }
            }

        }
    }

    // Returns the news that have content; the others take their parts from the cached detail
    final ArrayList<News> mergeNews(TagTopic topic, List<News> serverNewsList) {
        // Only news with content go into the returned list, which RecommendCallback caches as the
        // topic's detail. The other news stay in serverNewsList with any cached parts appended to
        // their own.
        String topicName = topic.title;
        ArrayList list = new ArrayList(serverNewsList.size());
        Iterator iterator = serverNewsList.iterator();

        while (iterator.hasNext()) {
            News news = (News) iterator.next();
            if (news.hasContent()) {
                list.add(news);
            } else {
                News cachedNews = this.detailManager.getCachedNews(topicName, news.newsId);
                if (cachedNews != null) {
                    news.parts.addAll(cachedNews.parts);
                }
            }
        }

        return list;
    }

    @Override
    public boolean loadRecommendNews(TagTopic topic, TagTopicListener listener) {
        // Returns false when topic is null or kind has reached rank, meaning no page remains.
        if (topic != null && topic.kind < topic.rank) {
            ArrayList newsList = (ArrayList) this.newsByTopic.get(topic);
            // A topic without a list is reported as a NetworkException failure, yet true is
            // returned because the listener was called.
            if (newsList == null) {
                if (listener != null) {
                    listener.onTagTopicLoadFailed(topic, new NetworkException());
                }

                return true;
            } else {
                // The page holds 20 entries or whatever remains past kind. Example: 45 entries and
                // kind 40 give count 5, covering entries 40 to 44. When no entries remain past
                // kind, count is zero or below and the loop does not run.
                int count = Math.min(20, newsList.size() - topic.kind);
                int next = topic.kind;
                ArrayList requestIds = new ArrayList();
                ArrayList recommendNews = new ArrayList();

                for (int i = 0; i < count; ++i) {
                    News news = (News) newsList.get(next++);
                    if (!news.isValid()) {
                        requestIds.add(news.newsId);
                    } else {
                        recommendNews.add(news);
                    }
                }

                // News of this page that are not loaded yet are fetched from the server
                if (requestIds.size() > 0) {
                    NewsIdsRequest request = new NewsIdsRequest(requestIds, this.loadTopicItems(topic), false);
                    // The request tag joins recommendinfo and the topic id. The reply reaches
                    // RecommendCallback asynchronously, and kind stays unchanged until that
                    // callback advances it.
                    NewsHttpUtils.post(this.loadValue(UrlConstants.getApiBaseUrl() + "recommendinfo")).setPostParams(new HttpParams(request.getBody())).tag("recommendinfo" + topic.getTopicId()).build().execute(this.newRecommendCallback(request, topic, listener));
                    return true;
                } else if (recommendNews.size() > 0) {
                    // Only a fully valid page is served at once; kind advances by its size, and
                    // more remain while kind is below rank.
                    topic.kind += recommendNews.size();
                    if (listener != null) {
                        listener.onTagTopicLoaded(topic, recommendNews, topic.kind < topic.rank);
                    }

                    return true;
                } else {
                    // Reached only when count was not positive, since every scanned entry lands in
                    // one of the two lists.
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    private HttpCallback newRecommendCallback(RequestParams request, TagTopic topic, TagTopicListener listener) {
        return new RecommendCallback(this, listener, topic, request);
    }

    private ArrayList<NewsToken> loadTopicItems(TagTopic topic) {
        return this.detailManager.getIndexList(topic.title);
    }

    @Override
    public TagTopic getOrCreateTagTopic(String name) {
        // An empty name gives null; a known title returns the same instance, so all callers share
        // that topic's state.
        if (AppUtils.isEmpty(name)) {
            return null;
        } else {
            TagTopic old = this.topicsByName.get(name);
            if (old != null) {
                return old;
            } else {
                // New topics start with timestamp 0, no last update and rank 200, so paging stops
                // once kind reaches 200.
                TagTopic topic = new TagTopic(name);
                topic.timestamp = "0";
                topic.lastUpdate = "";
                topic.rank = 200;
                // All five maps get entries before returning, while the store insert runs later in
                // the background.
                this.topicsByName.put(topic.title, topic);
                this.newsByTopic.put(topic, new ArrayList());
                this.sentiments.put(topic, new Sentiment());
                this.pushBeans.put(topic, new PushBeans());
                this.statistics.put(topic, new ChannelList());
                RxTaskUtil.runAsync(new InsertTagTopicTask(this, topic), "asyncinserttagtopic");
                return topic;
            }
        }
    }

    @Override
    public TagTopic getTagTopic(String name) {
        return !AppUtils.isEmpty(name) ? this.topicsByName.get(name) : null;
    }

    @Override
    public boolean deleteTagTopic(TagTopic topic) {
        if (topic == null) {
            return false;
        } else {
            String name = topic.title;
            // Removal is keyed by title, so a topic whose title is not registered is refused with
            // false.
            if (!this.topicsByName.containsKey(name)) {
                return false;
            } else {
                this.topicsByName.remove(name);
                // The topic's preference flag is cleared and committed at once; DeleteTagTopicTask
                // cleans up the string cache and store later.
                this.prefStore.putBoolean(topic.getUniqueKey(), false);
                this.prefStore.commit();
                this.newsByTopic.remove(topic);
                this.sentiments.remove(topic);
                this.pushBeans.remove(topic);
                this.statistics.remove(topic);
                RxTaskUtil.runAsync(new DeleteTagTopicTask(this, topic), "asyncdeletetagtopic");
                return true;
            }
        }
    }
}
