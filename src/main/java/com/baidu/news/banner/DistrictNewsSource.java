/*
 * Keeps per-district news lists, tracks which district is current, and fetches missing news
 * details from the localnewsinfo endpoint. Construction schedules a background load of the last
 * saved district and the cached district map. fetchNews and loadNextNews first make the requested
 * district current through ensureDistrict. loadNextNews then pages through the list in steps of up
 * to 20, either delivering already valid items directly or posting the ids of invalid ones and
 * letting DistrictNewsCallback finish the page. loadBanner fetches a single item, which
 * LocalNewsCallback handles, and both callbacks hold the fair lock while they update lists and the
 * detail cache.
 */
package com.baidu.news.banner;

import android.content.Context;

import com.baidu.news.api.ApiBase;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.DistrictNewsList;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsToken;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsIdsRequest2;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.RxTaskUtil;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class DistrictNewsSource extends ApiBase implements BannerNewsSource {
    private static final String TAG = "g";
    DetailRepository detailManager = null;
    ConcurrentHashMap<String, DistrictNewsList> districtMap = new ConcurrentHashMap();
    DistrictNewsList currentDistrict = null;
    /**
     * This fair lock is taken by DistrictNewsCallback and LocalNewsCallback around their updates.
     */
    Lock lock = new ReentrantLock(true);
    private CacheStore newsCache = null;
    private PrefStore storage = null;

    DistrictNewsSource(Context context) {
        this.newsCache = CacheStore.getInstance(context);
        this.storage = PrefStoreProvider.getPrefStore();
        this.detailManager = DetailRepositoryProvider.getRepository();
        scheduleLoad();
    }

    @Override
    public void release() {
        // Only the current district is dropped; districtMap and the cached data remain, and the
        // next fetchNews or loadNextNews sets a current district again.
        this.currentDistrict = null;
    }

    void scheduleLoad() {
        RxTaskUtil.runAsync(new LoadLastDistrictTask(this), "asyncDistrictManager");
    }

    final void loadLastDistrict() {
        String json = this.storage.getString("last_district", null);
        if (!AppUtils.isEmpty(json)) {
            this.currentDistrict = new DistrictNewsList(json);
        }
        // The map object from the cache replaces the existing one. Districts that ensureDistrict
        // added before this task runs are therefore not in the new map unless the cache holds
        // them.
        this.districtMap = this.newsCache.getDistrictMap();
    }

    @Override
    public boolean fetchNews(String district, ArrayList<News> result) {
        if (AppUtils.isEmpty(district) || result == null) {
            return false;
        }
        // The result list is emptied first. It then receives every valid item in the district's
        // list, not only the pages already shown.
        result.clear();
        ensureDistrict(district);
        if (district.equals(this.currentDistrict.districtId)) {
            for (int i = 0; i < this.currentDistrict.newsList.size(); i++) {
                News news = this.currentDistrict.newsList.get(i);
                if (news.isValid()) {
                    result.add(news);
                }
            }
        }
        return this.currentDistrict.hasMore();
    }

    @Override
    public String loadBanner(NewsDetailCallback callback, News news, String title) {
        // The returned id is built from the current time in milliseconds, while the HTTP request
        // itself is tagged localnewsinfo.
        String requestId = "loadnews_" + System.currentTimeMillis();
        NewsIdsRequest2 request = new NewsIdsRequest2(news.newsId, 1, null, true);
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "localnewsinfo")).setPostParams(new HttpParams(request.getBody())).tag("localnewsinfo").build().execute(createBannerCallback(request, title, callback));
        return requestId;
    }

    private HttpCallback createBannerCallback(RequestParams request, String title, NewsDetailCallback listener) {
        return new LocalNewsCallback(this, listener, request, title);
    }

    @Override
    public boolean loadNextNews(String district, BannerLoadListener listener) {
        if (AppUtils.isEmpty(district)) {
            return false;
        }
        ensureDistrict(district);
        ArrayList<News> newsArrayList = this.currentDistrict.newsList;
        // The number of remaining items is capped at 20. With 50 items and showCount 40, end is 10
        // and positions 40 to 49 are read; when nothing remains, end is 0 or less and the loop
        // does not run.
        int end = Math.min(20, newsArrayList.size() - this.currentDistrict.showCount);
        int start = this.currentDistrict.showCount;
        ArrayList<String> unloadedIds = new ArrayList();
        ArrayList<News> validNews = new ArrayList();
        for (int i = 0; i < end; i++) {
            News item = newsArrayList.get(start);
            start++;
            if (!item.isValid()) {
                unloadedIds.add(item.newsId);
            } else {
                validNews.add(item);
            }
        }
        // Items still missing their content are requested from the server; otherwise the loaded ones are delivered directly
        if (unloadedIds.size() > 0) {
            String newsIds = "";
            for (end = 0; end < unloadedIds.size(); end++) {
                // Joins the ids with commas and no trailing comma, so a, b and c become a,b,c; end
                // is reused here as the loop index.
                newsIds = end < unloadedIds.size() - 1 ? newsIds + unloadedIds.get(end) + "," : newsIds + unloadedIds.get(end);
            }
            // The district's cached index list is passed to the request, and showCount is left for
            // DistrictNewsCallback to advance.
            NewsIdsRequest2 request = new NewsIdsRequest2(newsIds, 1, getLocalNews(this.currentDistrict), false);
            NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "localnewsinfo")).setPostParams(new HttpParams(request.getBody())).tag("localnewsinfo").build().execute(createNewsCallback(request, district, listener));
            return true;
        } else if (validNews.size() <= 0) {
            return false;
        } else {
            // In this branch every item read was valid, so showCount moves past exactly the items
            // delivered.
            this.currentDistrict.showCount += validNews.size();
            if (listener != null) {
                listener.onSuccess(district, validNews, this.currentDistrict.hasMore());
            }
            return true;
        }
    }

    private HttpCallback createNewsCallback(RequestParams request, String title, BannerLoadListener listener) {
        return new DistrictNewsCallback(this, listener, title, request);
    }

    /**
     * Items arriving with content are cached under district_ plus the district id. Items without
     * content get their parts copied from a cached copy when one exists, and are cached again.
     */
    void mergeLocalNews(DistrictNewsList dl, List<News> newsList) {
        String key = "district_" + dl.districtId;
        ArrayList<News> noContentNewsList = new ArrayList(newsList.size());
        for (News news : newsList) {
            if (news.hasContent()) {
                noContentNewsList.add(news);
            } else {
                News cachedNews = this.detailManager.getCachedNews(key, news.newsId);
                if (cachedNews != null) {
                    // Parts are added onto the fetched object itself, so the caller's list sees
                    // them too.
                    news.parts.addAll(cachedNews.parts);
                    noContentNewsList.add(news);
                }
            }
        }
        this.detailManager.cacheNewsList(key, noContentNewsList);
    }

    private ArrayList<NewsToken> getLocalNews(DistrictNewsList listObj) {
        return this.detailManager.getIndexList("district_" + listObj.districtId);
    }

    private void saveLastDistrict() {
        if (this.currentDistrict != null) {
            // Written as JSON under last_district, the key that loadLastDistrict reads.
            this.storage.putString("last_district", this.currentDistrict.toJson());
            this.storage.commit();
        }
    }

    private void ensureDistrict(String districtId) {
        this.currentDistrict = this.districtMap.get(districtId);
        if (this.currentDistrict == null) {
            this.currentDistrict = new DistrictNewsList();
            // A new district starts with a total of 200 and nothing shown, and is saved as the
            // last district. A district found in the map is not saved again.
            this.currentDistrict.totalCount = 200;
            this.currentDistrict.showCount = 0;
            this.currentDistrict.districtId = districtId;
            this.districtMap.put(districtId, this.currentDistrict);
            saveLastDistrict();
        }
    }

    @Override
    public DistrictNewsList getDistrict() {
        // Null until a district is chosen or loaded from storage, and null again after release.
        return this.currentDistrict;
    }
}
