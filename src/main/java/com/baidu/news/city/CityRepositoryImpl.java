/*
 * Sends the two city requests and holds the City model they share. loadAreaConf and
 * loadSuggestions each build query parameters, resolve the endpoint through loadValue and start an
 * asynchronous GET tagged with the endpoint name. The matching callback object, AreaConfCallback
 * or SuggestionCallback, parses the reply and passes the result to the caller's listener. City
 * values are also built by RecentCityStore, which saves their id, name and hasMore.
 */
package com.baidu.news.city;

import android.content.Context;

import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.SearchParams;
import com.baidu.news.ui.NewsLoadCallback;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;

import org.json.JSONObject;

/**
 * 切换城市仓库实现类
 */
public class CityRepositoryImpl extends ApiBase implements CityRepository {

    /**
     * Log tag also used by SuggestionCallback when it logs response bodies.
     */
    static final String TAG = "d";
    protected Context context = null;


    public CityRepositoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public void release() {

    }

    @Override
    public void loadAreaConf(String id, AreaConfListener callback, boolean isNeedMore) {
        // The endpoint is the API base URL plus the endpoint name, passed through loadValue before
        // use; the id travels as a query parameter rather than in the path.
        String url = loadValue(UrlConstants.getApiBaseUrl() + "getareaconf");
        AreaConfRequest params = new AreaConfRequest(id);

        HttpParams urlParams = new HttpParams(params.getQuery());
        NewsHttpUtils.get(url).setUrlParams(urlParams).tag("getareaconf").build()
                .execute(createAreaConfCallback(params, id, callback));
    }

    private HttpCallback createAreaConfCallback(RequestParams params, String provinceId, AreaConfListener callback) {
        return new AreaConfCallback(this, callback);
    }

    @Override
    public boolean loadSuggestions(NewsLoadCallback callback, String query) {
        // An empty query sends nothing and returns false, so the caller knows no callback will
        // arrive.
        if (AppUtils.isEmpty(query)) {
            return false;
        }

        String url = loadValue(UrlConstants.getApiBaseUrl() + "suggestion");
        SearchParams params = new SearchParams(query);

        HttpParams urlParams = new HttpParams(params.getQuery());
        NewsHttpUtils.get(url).setUrlParams(urlParams).tag("suggestion").build()
                .execute(createSuggestionCallback(callback, query));
        // true only means the request was dispatched; results arrive later through the callback.
        return true;
    }

    private HttpCallback createSuggestionCallback(NewsLoadCallback callback, String query) {
        return new SuggestionCallback(this, callback, query);
    }

    /**
     * 城市数据对象类
     */
    public static class City {
        public City(String id, String name, boolean hasMore) {
            this.id = id;
            this.name = name;
            this.hasMore = hasMore;
        }

        /**
         * A null object leaves every field at its default. An item whose id is missing or empty
         * stops before name and hasMore are read, since optString yields an empty string for an
         * absent key.
         */
        public City(JSONObject jsonItem) {
            if (jsonItem == null) {
                return;
            }

            id = jsonItem.optString("id");
            if (AppUtils.isEmpty(id)) {
                return;
            }

            name = jsonItem.optString("name");
            hasMore = jsonItem.optBoolean("hasmore");

        }

        /**
         * Used for located cities: hasMore is fixed to false, and province, city code and the
         * located flag are kept as well.
         */
        public City(String id, String name, String province, String cityCode, boolean isLocated) {
            this.id = id;
            this.name = name;
            this.hasMore = false;
            this.province = province;
            this.cityCode = cityCode;
            this.isLocated = isLocated;
        }

        public String id;
        public String name;
        public boolean hasMore;
        public String province;
        public String cityCode;
        public boolean isLocated;

        @Override
        public boolean equals(Object o) {
            if ((o == null) || (!(o instanceof City))) {
                return false;
            }

            // Two cities count as equal when either their ids or their names match.
            // RecentCityStore's contains check therefore treats a same-named city with a different
            // id as already present.
            return id.equals(((City) o).id) || name.equals(((City) o).name);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
}
