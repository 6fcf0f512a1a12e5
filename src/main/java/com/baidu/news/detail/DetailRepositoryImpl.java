/*
 * Serves news detail for topics. Each topic has an index of cached news, held in memory and saved
 * through the data store, and each body sits in a string cache under a key built from topic and
 * news id. The constructor starts an async task that loads the saved indexes, so lookups made
 * before it finishes miss. cacheNewsList writes bodies, then updates, sorts, trims and saves the
 * index. getCachedNews reads through the index and removes entries whose body is gone. The request
 * methods post to the server and pass responses to callback classes that share this object's lock.
 */
package com.baidu.news.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.api.ApiBase;
import com.baidu.news.errors.NetworkException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsToken;
import com.baidu.news.model.Topic;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.DeviceInfoParams;
import com.baidu.news.af.api.NewsFromParams;
import com.baidu.news.af.api.NewsIdsRequest;
import com.baidu.news.af.api.NewsTopicParams;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.RxTaskUtil;
import com.baidu.news.util.UrlConstants;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DetailRepositoryImpl extends ApiBase implements DetailRepository {
  static final String TAG = "g";
  private Context context = null;

  /**
   * Holds each news JSON under the key from buildKey.
   */
  StringCache storage = null;
  /**
   * Stores each topic's index as a JSON array string and answers getCounts.
   */
  CacheStore dataStore = null;
  // 每个主题下已缓存新闻的索引
  ConcurrentHashMap<String, ArrayList<NewsToken>> indexMap = new ConcurrentHashMap<String, ArrayList<NewsToken>>();

  /**
   * Fair lock that the recommend callbacks hold while they handle a response, so their responses
   * are processed one at a time. It is separate from the monitor taken by the synchronized
   * methods.
   */
  Lock lock = new ReentrantLock(true);

  DetailRepositoryImpl(Context context) {
    this.context = context;
    storage = CacheProvider.getStringCache();
    dataStore = CacheStore.getInstance(this.context);
    initAsync();
  }

  /**
   * Runs CacheInitTask off the calling thread. The constructor calls it last, so storage and
   * dataStore are already set.
   */
  private void initAsync() {
    RxTaskUtil.runAsync(new CacheInitTask(this), "asyncInitDetailManager");
  }

  /**
   * Writes the whole index as one JSON array string under the topic id.
   */
  private void persistIndex(String topicId, ArrayList<NewsToken> list) {
    JSONArray array = new JSONArray();
    for (NewsToken token : list) {
      array.put(token.toJson());
    }
    dataStore.save(topicId, array.toString());
  }

  /**
   * Writes every item in one batch, including items without content that cacheNewsList leaves out
   * of the index. A null or empty list, or an empty topic, writes nothing.
   */
  private void saveNewsPairs(String topicId, ArrayList<News> value) {
    if (value == null || value.size() == 0) {
      return;
    }

    if (AppUtils.isEmpty(topicId)) {
      return;
    }

    ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>(value.size());
    for (News news : value) {
      pairs.add(
          new Pair<String, String>(buildKey(topicId, news.newsId), news.toJsonString()));
    }
    storage.putAll(pairs);
  }


  /**
   * Example: topic "t1" and nid "42" give "detail_t1_42".
   */
  private static String buildKey(String topic, String nid) {
    StringBuilder builder = new StringBuilder();
    builder.append("detail_");
    builder.append(topic);
    builder.append("_");
    builder.append(nid);
    return builder.toString();
  }

  /**
   * Synchronized with cacheNewsList, so an index is not changed while it is searched.
   */
  @Override
  public synchronized News getCachedNews(String topic, String newsId) {
    String cacheKey = buildKey(topic, newsId);
    ArrayList<NewsToken> list = indexMap.get(topic);
    News newsItem = null;
    // Whether this matches a stored token depends on how NewsToken.equals compares them.
    NewsToken stub = new NewsToken(newsId, "", "" + System.currentTimeMillis());
    if (list != null && list.contains(stub)) {
      String content = storage.get(cacheKey);
      if (!AppUtils.isEmpty(content)) {
        try {
          JSONObject object = new JSONObject(content);
          newsItem = new News(object);
        } catch (JSONException e) {
          com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        // Returns null if the stored JSON is malformed, and keeps the index entry in that case.
        return newsItem;
      } else {
        // The body is gone, so the entry is removed from the index, the index is saved, and the
        // key is cleared. The next lookup then misses at the index.
        list.remove(stub);
        persistIndex(topic, list);
        storage.remove(cacheKey);
      }
    }

    return null;
  }

  /**
   * Returns false only for an empty topic or a null list. If a later step throws, the exception is
   * printed and uploaded, and true is still returned.
   */
  @Override
  public synchronized boolean cacheNewsList(String topicId, ArrayList<News> news) {
    try {
      if (AppUtils.isEmpty(topicId) || news == null) {
        return false;
      }

      ArrayList<NewsToken> index = null;
      if (indexMap.containsKey(topicId)) {
        index = indexMap.get(topicId);
      } else {
        // Starts new indexes at the same 200 used as the trim cap below.
        int capacity = 200;
        index = new ArrayList<NewsToken>(capacity);
        indexMap.put(topicId, index);
      }

      // Bodies are written before the index changes.
      saveNewsPairs(topicId, news);

      for (News value : news) {
        if (!value.hasContent()) {
          continue;
        }
        // A missing or "0" timestamp is replaced with the current time, on the caller's News
        // object too, so the item sorts as newest.
        if (TextUtils.isEmpty(value.timestamp) || "0".equals(value.timestamp)) {
          String ts = System.currentTimeMillis() + "";
          value.timestamp = ts;
        }

        NewsToken token = new NewsToken(value.newsId, value.token, value.timestamp);
        // A token equal to one already indexed replaces it in place, otherwise the token is added.
        // This keeps one entry per equal token.
        int indexOfToken = index.indexOf(token);
        if (indexOfToken > -1) {
          index.set(indexOfToken, token);
        } else {
          NewsToken newToken = new NewsToken(value.newsId, value.token, value.timestamp);
          index.add(newToken);
        }
      }
      // Sorting newest first makes the trim below drop the oldest entries.
      sortIndex(index);

      // 每个主题最多保留200条，超出部分从缓存中删除
      int cap = 200;
      ArrayList<String> removeKey = new ArrayList<String>();
      if (index.size() > cap) {
        // Removes size minus cap entries from the end. Example: 203 entries run i = 202, 201, 200,
        // removing 3 and leaving 200.
        for (int i = index.size() - 1; i >= cap; i--) {
          NewsToken remove = index.remove(index.size() - 1);
          removeKey.add(buildKey(topicId, remove.nid));
        }
      }

      // Evicted bodies are deleted before the trimmed index is saved.
      storage.removeAll(removeKey);
      persistIndex(topicId, index);
    } catch (Exception e) {
      com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
      CrabSDK.uploadException(e);
    }

    return true;
  }

  private static void sortIndex(ArrayList<NewsToken> list) {

    Collections.sort(list, new TimestampComparator());
  }

  /**
   * Returns the list held in the map, or null for a topic with no index.
   */
  @Override
  public ArrayList<NewsToken> getIndexList(String topic) {
    return indexMap.get(topic);
  }

  /**
   * Sends the news id to recommendinfo, and KeyedRecommendCallback caches the returned list under
   * the key. The returned id is built from the clock and is not attached to the request, which
   * carries the fixed tag "recommendinfo".
   */
  @Override
  public String requestRecommendByKey(final String key, NewsDetailCallback callback, News news) {
    String requestId = "loadinfonews_" + System.currentTimeMillis();

    LogUtil.logDetailTime("refresh_detail", news.title);
    ArrayList<String> nids = new ArrayList<String>();
    nids.add(news.newsId);
    NewsIdsRequest request = new NewsIdsRequest(nids, null, true);

    String url = loadValue(UrlConstants.getApiBaseUrl() + "recommendinfo");

    NewsHttpUtils.post(url)
        .setPostParams(new HttpParams(request.getBody()))
        .tag("recommendinfo")
        .build()
        .execute(createKeyedRecommendCallback(request, key, callback, news));

    return requestId;
  }

  private HttpCallback createKeyedRecommendCallback(RequestParams params, String key,
                                                    NewsDetailCallback callback, News news) {

    return new KeyedRecommendCallback(this, news, callback, params, key);
  }

  /**
   * Same request as requestRecommendByKey, but the result is not cached.
   */
  @Override
  public String requestRecommend(final NewsDetailCallback callback, News news) {
    String requestId = "loadinfonews_" + System.currentTimeMillis();

    LogUtil.logDetailTime("refresh_detail", news.title);
    ArrayList<String> nids = new ArrayList<String>();
    nids.add(news.newsId);
    NewsIdsRequest request = new NewsIdsRequest(nids, null, true);

    String url = loadValue(UrlConstants.getApiBaseUrl() + "recommendinfo");

    NewsHttpUtils.post(url)
        .setPostParams(new HttpParams(request.getBody()))
        .tag("recommendinfo")
        .build()
        .execute(createRecommendCallback(request, callback, news));

    return requestId;
  }

  private HttpCallback createRecommendCallback(RequestParams params,
                                               NewsDetailCallback callback, News news) {

    return new RecommendCallback(this, news, callback, params);
  }

  /**
   * Passes a null news, so the callback skips its timing logs.
   */
  @Override
  public HttpCallback createKeyedCallback(RequestParams params, String key,
                                          NewsDetailCallback callback) {

    return createKeyedRecommendCallback(params, key, callback, null);
  }

  /**
   * An empty newsId reports a NetworkException at once and returns an id without sending anything.
   * Otherwise the request is tagged with its own id.
   */
  @Override
  public String requestRelatedInfo(News news, String topicId, Topic topic, NewsDetailCallback callback,
                                   String from) {
    String requestId = "loadRelatedInfo_" + System.currentTimeMillis();

    if (android.text.TextUtils.isEmpty(news.newsId)) {
      callback.onError(new NetworkException());
      return requestId;
    }

    NewsTopicParams request = new NewsTopicParams(news.newsId, from, topicId);
    String url = loadValue(UrlConstants.getApiBaseUrl() + "getbodyinfo");


    NewsHttpUtils.post(url)
        .setPostParams(new HttpParams(request.getBody()))
        .tag(requestId)
        .build()
        .execute(createBodyCallback(news, request, topicId, topic, callback));

    return requestId;
  }

  /**
   * Same as requestRelatedInfo, with a page number added to the parameters.
   */
  @Override
  public String requestRelatedInfoPaged(News news, String topicId, Topic topic, NewsDetailCallback callback,
                                        String from, int page) {
    String requestId = "loadRelatedInfo_" + System.currentTimeMillis();

    if (android.text.TextUtils.isEmpty(news.newsId)) {
      callback.onError(new NetworkException());
      return requestId;
    }

    NewsTopicParams request = new NewsTopicParams(news.newsId, from, topicId, page);
    String url = loadValue(UrlConstants.getApiBaseUrl() + "getbodyinfo");

    NewsHttpUtils.post(url)
        .setPostParams(new HttpParams(request.getBody()))
        .tag(requestId)
        .build()
        .execute(createBodyCallback(news, request, topicId, topic, callback));

    return requestId;
  }

  /**
   * Returns false only for an empty newsId. If the news URL is malformed, the subdomain stays
   * empty and the request is still sent.
   */
  @Override
  public boolean requestAds(News news, String topicId, Topic topic, NewsDetailCallback callback) {

    if (android.text.TextUtils.isEmpty(news.newsId)) {
      callback.onError(new NetworkException());
      return false;
    }

    String subdomain = "";
    try {
      subdomain = AppUtils.getBaijiaSubdomain(news.url);
    } catch (MalformedURLException e) {
      com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
    }

    DeviceInfoParams request = new DeviceInfoParams(subdomain);
    String url = UrlConstants.getNewsH5Url() + "tn=bdapimobads&t=baijia";

    NewsHttpUtils.post(url)
        .setPostParams(new HttpParams(request.getBody()))
        .tag("https://mobile.example/news?")
        .build()
        .execute(createAdsCallback(request, news, topicId, topic, callback));

    return true;
  }

  private HttpCallback createBodyCallback(News news, RequestParams request, String topicId, Topic topic,
                                          NewsDetailCallback callback) {

    return new BodyCallback(this, news, callback,
        request, topicId, topic);
  }

  /**
   * topicId and topic are not passed to AdsCallback.
   */
  private HttpCallback createAdsCallback(RequestParams request, News news, String topicId, Topic topic,
                                         NewsDetailCallback callback) {
    return new AdsCallback(this, news, callback, request);
  }

  /**
   * An empty id returns false with no callback. Otherwise StoreNidTask saves the id asynchronously
   * while the post is sent, with no order between the two.
   */
  @Override
  public boolean requestSupport(String newsId, String from, String topicId,
                                NewsDetailCallback callback) {
    if (TextUtils.isEmpty(newsId)) {
      return false;
    }

    RxTaskUtil.runAsync(new StoreNidTask(this, topicId, newsId), "storenid");

    NewsFromParams request = new NewsFromParams(newsId, from, topicId);
    String url = loadValue(UrlConstants.getApiBaseUrl() + "newssupport");

    NewsHttpUtils.post(url)
        .setPostParams(new HttpParams(request.getBody()))
        .tag("newssupport")
        .build()
        .execute(createSupportCallback(request, newsId, from, topicId, callback));
    return true;
  }


  private HttpCallback createSupportCallback(RequestParams request, String newsId, String from, String topicId, NewsDetailCallback callback) {

    return new SupportCallback(this, callback, request, newsId);
  }

  @Override
  public int[] getCounts(String topicId) {
    return dataStore.queryDingCaiStatus(topicId);
  }

  /**
   * Does nothing.
   */
  @Override
  public void release() {
  }

}
