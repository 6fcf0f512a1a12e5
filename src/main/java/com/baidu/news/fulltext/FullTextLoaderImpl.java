/*
 * Fetches one news item's full text from the instantfulltext endpoint and owns the shared stores
 * and topic maps used alongside it. The first construction, or the first after release, looks up
 * the cache, preference and detail repository stores and starts a background task that fills the
 * four topic maps from the local cache; later constructions skip that setup. Response handling
 * lives in FullTextResponseHandler, which caches results through detailLoader and does its work
 * while holding lock.
 */
package com.baidu.news.fulltext;

import android.content.Context;

import com.baidu.news.af.api.DefaultParams;
import com.baidu.news.af.api.ShareParams;
import com.baidu.news.api.ApiBase;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.SearchTopic;
import com.baidu.news.model.Sentiment;
import com.baidu.news.request.RequestParams;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.util.RxTaskUtil;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Full text loader
 * 
 */
public class FullTextLoaderImpl extends ApiBase implements FullTextLoader {
	static final String TAG = "g";
	private static FullTextLoaderImpl instance;
	/**
	 * Counts constructions since the last release; zero means the stores have not been looked up
	 * yet.
	 */
	private static volatile int instanceCount = 0;

	private Context context = null;
	private DefaultParams request = null;
	private ArrayList<News> newsList = new ArrayList<News>();

	CacheStore newsCache = null;
	private StringCache stringCache = null;
	protected PrefStore dataStore = null;

	DetailRepository detailLoader = null;

	// key: topic name
	// value: topic
	ConcurrentHashMap<String, SearchTopic> topicsByName = new ConcurrentHashMap<String, SearchTopic>();

	/**
	 * Each topic loaded from the cache gets an entry here and in the two maps below, all filled
	 * together by TopicLoadTask.
	 */
	ConcurrentHashMap<SearchTopic, ArrayList<News>> newsByTopic = new ConcurrentHashMap<SearchTopic, ArrayList<News>>();

	ConcurrentHashMap<SearchTopic, Sentiment> sentimentByTopic = new ConcurrentHashMap<SearchTopic, Sentiment>();
	ConcurrentHashMap<SearchTopic, PushBeans> pushByTopic = new ConcurrentHashMap<SearchTopic, PushBeans>();

	/**
	 * Fair lock held by FullTextResponseHandler while it parses a response and writes the detail
	 * cache.
	 */
	Lock lock = new ReentrantLock(true);

	FullTextLoaderImpl(Context ctx) {
		super();

		context = ctx;
		synchronized (this) {
			if (instance == null) {
				// The static reference keeps the first instance; later ones do not replace it.
				instance = this;
			}
		}

		// only the first instance initializes the shared stores
		if (instanceCount == 0) {
			init();
		}
		instanceCount++;
	}

	private void init() {
		newsCache = CacheStore.getInstance(context);
		stringCache = CacheProvider.getStringCache();
		dataStore = PrefStoreProvider.getPrefStore();
		detailLoader = DetailRepositoryProvider.getRepository();
		// request topic cache data
		loadTopicsAsync();
	}

	@Override
	public void release() {
		instance = null;
		// Resetting the count makes the next construction run init again.
		instanceCount = 0;

		topicsByName.clear();
		newsByTopic.clear();
		sentimentByTopic.clear();
		pushByTopic.clear();
	}

	@Override
	public String loadFullText(FullTextCallback cb, News info, String nid) {
		// The id comes only from the clock, so a call when the clock reads 123 ms yields
		// loaddetailnews_123; it is not attached to the HTTP request built below.
		String taskId = "loaddetailnews_" + System.currentTimeMillis();
		ShareParams params = new ShareParams(info);
		NewsHttpUtils.get(loadValue(UrlConstants.getApiBaseUrl() + "instantfulltext"))
				.setUrlParams(new HttpParams(params.getQuery())).tag("tag_search").build()
				.execute(createCallback(params, cb, info, nid));
		return taskId;
	}

	private HttpCallback createCallback(RequestParams params, FullTextCallback cb, News info, String nid) {
		return new FullTextResponseHandler(this, cb, info, params, nid);
	}

	private void loadTopicsAsync() {
		RxTaskUtil.runAsync(new TopicLoadTask(this), "asyncLoadTopicFromLocal");
	}
}
