/*
 * Sends the three search HTTP requests: suggestions go to the sug endpoint, and first pages and
 * further pages go to the search endpoint. Each is a GET request whose URL parameters come from a
 * SearchRequest. Each request gets a callback that parses the reply and calls the listener. The
 * callbacks receive this requester so they can store successful pages in its topic cache and
 * detail store. Every request method returns true unconditionally, and results or errors arrive
 * only through the listener.
 */
package com.baidu.news.attention.search;

import com.baidu.news.attention.search2.SearchRequest;
import com.baidu.news.api.ApiBase;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.util.UrlConstants;

public class SearchRequester extends ApiBase {

    /**
     * Read directly by SearchCallback and SearchPageCallback to store successful pages; it is set
     * from a shared holder in the constructor.
     */
    TopicManager cache;
    DetailRepository detailStore;

    SearchRequester() {
        super();
        cache = TopicManagerHolder.getInstance();
        detailStore = DetailRepositoryProvider.getRepository();
    }

    /**
     * 请求Search sug
     */
    public boolean requestSug(String keyword, SearchListener listener) {
        // A suggestion request carries only the keyword, and its URL is used as is, while the
        // search URLs are first passed through loadValue.
        SearchRequest request = new SearchRequest().withKeyword(keyword);
        NewsHttpUtils
                .get(UrlConstants.getApiBaseUrl() + "sug")
                .setUrlParams(new HttpParams(request.getQuery()))
                .tag("sug").build()
                .execute(sugCallback(request, listener));

        return true;
    }

    public HttpCallback sugCallback(final SearchRequest request,
            final SearchListener listener) {
        return new SugCallback(this, listener, request);
    }

    /**
     * 请求搜索
     */
    public boolean requestSearch(String keyword, SearchListener listener) {
        // The first page starts at 0. The load-more request repeats the same fixed 20 and true
        // arguments, with a pn supplied by the caller.
        SearchRequest request = new SearchRequest().withSearchParams(keyword,
                0, 20, true);
        // The first page and load-more requests share the "search" tag.
        NewsHttpUtils.get(loadValue(UrlConstants.getApiBaseUrl() + "search"))
                .setUrlParams(new HttpParams(request.getQuery())).tag("search").build()
                .execute(searchCallback(request, keyword, listener));

        return true;
    }

    public HttpCallback searchCallback(final SearchRequest request, String keyword,
            final SearchListener listener) {
        return new SearchCallback(this, listener, keyword, request);
    }

    /**
     * 翻页请求搜索
     */
    public boolean requestSearchPage(String keyword, int pn,
            SearchListener listener) {
        // pn is the offset passed in by SearchManager.requestSearchPage, unchanged.
        SearchRequest request = new SearchRequest().withSearchParams(keyword,
                pn, 20, true);
        NewsHttpUtils.get(loadValue(UrlConstants.getApiBaseUrl() + "search"))
                .setUrlParams(new HttpParams(request.getQuery()))
                .tag("search").build()
                .execute(searchPageCallback(request, keyword, listener));
        return true;
    }

    public HttpCallback searchPageCallback(final SearchRequest request,
            String keyword, final SearchListener listener) {
        return new SearchPageCallback(this, listener, keyword, request);
    }

}
