/*
 * Holds one tab's news data, scoped by tabId: an in-memory list, gold items, preference values and
 * a database feed cache. Network fetches post to feed_channellist and report through
 * RefreshResponseCallback, which takes this manager's lock while it updates the topic and calls
 * the listener. Local page loads are synchronized and request 20 items at a time from FeedDao.
 * TabDataManagerFactory caches instances by tabId.
 */
package com.baidu.news.tabdata;

import android.text.TextUtils;

import com.baidu.news.api.ApiBase;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.feedcache.FeedDao;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsGoldItem;
import com.baidu.news.net.feed.NewsListRequest;
import com.baidu.news.request.RequestParams;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.RxTaskUtil;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class TabDataManager extends ApiBase {
    /**
     * getNews hands out this live list, not a copy, and adds, trims and removes change it in
     * place.
     */
    private ArrayList<News> newsList = new ArrayList<News>(30);
    ArrayList<NewsGoldItem> goldItems = new ArrayList<NewsGoldItem>();
    PrefStore keyValueStore = null;
    /**
     * Fair lock taken by RefreshResponseCallback around listener dispatch; no method in this class
     * takes it.
     */
    Lock lock = new ReentrantLock(true);

    private final String tabId;

    TabDataManager(String tabId) {
        this.tabId = tabId;

        this.keyValueStore = PrefStoreProvider.getPrefStore();
    }

    public ArrayList<News> getNews() {
        return newsList;
    }

    // onTop表示是否将news放在list最前面
    // onTop为true表示将news放在list最前面
    // onTop为false表示将news拼接到list最后面
    public void addNews(ArrayList<News> news, boolean onTop) {
        if(news == null || news.size() == 0)
        {
            return;
        }
        if (onTop) {
            // Prepending keeps the given order: adding [a,b] on top of [c] gives [a,b,c].
            newsList.addAll(0, news);
        } else {
            newsList.addAll(news);
        }
    }

    public void clearNews() {
        if (newsList != null) {
            newsList.clear();
        }
    }
    /**
     * Once the list holds more than 300 items, removes the last 100 from the end. Example: with
     * 301 items, top is 201, the loop removes indices 300 down to 201, and 201 items remain. At
     * 300 or fewer, nothing changes.
     */
    public void trimNews() {
        if (newsList != null) {
            int count = newsList.size();
            // 保留一定的新闻数
            int top = count - 100;
            if(count > 300){
                for (int i = count - 1; i >= top; i--) {
                    newsList.remove(i);
                }
            }
        }
    }

    /**
     * Replaces the contents in place, so lists obtained earlier from getGoldItems see the change.
     * A null or empty argument leaves the list empty.
     */
    public void setGoldItems(ArrayList<NewsGoldItem> items) {
        goldItems.clear();
        if (items != null && items.size() > 0) {
            goldItems.addAll(items);
        }
    }

    public ArrayList<NewsGoldItem> getGoldItems() {
        return goldItems;
    }

    public void saveGoldItems(ArrayList<NewsGoldItem> items) {
        // The task saves the goldItems field as it is when the task runs; the items argument is
        // not read.
        RxTaskUtil.runAsync(new SaveGoldItemsTask(this), "asyncSetCachedGoldItems");
    }

    /**
     * When a parseable value is stored, the field is replaced by a new list, so references taken
     * earlier from getGoldItems no longer follow it. A missing or unparsable value keeps the
     * current list.
     */
    public ArrayList<NewsGoldItem> loadCachedGoldItems() {
        String goldItemsJson = keyValueStore.getString("feed_world_cup_glod_items", null);
        if (!TextUtils.isEmpty(goldItemsJson)) {
            try {
                JSONObject json = new JSONObject(goldItemsJson);
                goldItems = NewsJsonUtil.parseNewsGoldItems(json);
            } catch (Exception ex) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            }
        }

        return goldItems;
    }

    public synchronized void fetchLocalNews(TabNewsCallback listener) {
        // load local news
        ArrayList<News> mList = FeedDao.getInstance()
                .selectNextFeeds(null, 20, tabId);

        listener.onNewsRefreshed(mList);
    }

    public synchronized void fetchLocalNextNews(News lastNews, TabNewsCallback listener) {
        // load local next news
        ArrayList<News> mList = FeedDao.getInstance()
                .selectNextFeeds(lastNews, 20, tabId);

        listener.onNewsAppended(mList);
    }

    public synchronized void cacheFeed(ArrayList<News> newsList) {
        if(newsList == null || newsList.size() == 0)
        {
            return;
        }
        FeedDao.getInstance().insertFeeds(newsList, tabId);
    }

    public void deleteCachedFeed() {
        FeedDao.getInstance().deleteAllFeeds(tabId);
    }

    ///////////////////////////////fetch news from network /////////////////////////////////

    public boolean fetchNews(InfoTopic topic, String lastReadNid, String disturbId,
                             TabNewsCallback listener, boolean refresh, int newsCount) {
        if (topic == null) {
            return false;
        }

        // Returns false only for a null topic. true means the request was handed to the HTTP
        // layer, and the outcome goes to the listener through RefreshResponseCallback.
        return fetchNewsInternal(topic, lastReadNid, disturbId, listener, refresh, newsCount);
    }

    private boolean fetchNewsInternal(InfoTopic topic, String lastReadNid, String disturbId,
                                      TabNewsCallback listener, boolean refresh, int newsCount) {
        if (topic == null) {
            return false;
        }

        // The third argument is the refresh flag, written as "1" or "0".
        NewsListRequest params = new NewsListRequest(tabId, topic.getTopicId(),
                                                     refresh ? "1" : "0", lastReadNid, disturbId);


        params = params.withNewsCountNextToAd(newsCount);


        // Query parameters go in the URL and the body in the POST form. The tag includes the topic
        // id, so each topic's request is tagged separately.
        NewsHttpUtils
                .post(loadValue(UrlConstants.getApiBaseUrl() + "feed_channellist"))
                .setUrlParams(new HttpParams(params.getQuery()))
                .setPostParams(new HttpParams(params.getBody()))
                .tag("feed_channellist" + topic.getTopicId())
                .build()
                .execute(createCallback(params, topic, listener, refresh));

        return true;
    }

    private HttpCallback createCallback(RequestParams params, InfoTopic topic, TabNewsCallback listener, boolean refresh) {
        return new RefreshResponseCallback(this, topic, refresh, listener, params);
    }

    public String getCachedFeed() {
        return FeedDao.getInstance().queryNewestPullTime(tabId);
    }

    public String getLastReadNid() {
        // Preference keys end with tabId; for example, tab "101" reads
        // "feed_refresh_last_read_nid101". Missing values default to "" here and to 0 for the
        // refresh time.
        return keyValueStore.getString("feed_refresh_last_read_nid" + tabId, "");
    }

    public void setLastReadNid(String nid) {
        keyValueStore.putString("feed_refresh_last_read_nid" + tabId, nid);
        keyValueStore.commit();
    }

    public long getLastRefreshTime() {
        return keyValueStore.getLong("channel_feed_refresh_last_time" + tabId, 0L);
    }

    public void setLastRefreshTime(long time) {
        keyValueStore.putLong("channel_feed_refresh_last_time" + tabId, time);
        keyValueStore.commit();
    }

    public void saveNews(News news) {
        FeedDao.getInstance().updateFeed(news, tabId);
    }

    public void removeNews(News news) {
        if (news == null) {
            return;
        }

        // remove matches by News.equals. The database row is deleted for this tab even when the
        // item was not in memory.
        if (newsList != null && !newsList.isEmpty()) {
            newsList.remove(news);
        }

        FeedDao.getInstance().deleteFeed(news, tabId);
    }
}
