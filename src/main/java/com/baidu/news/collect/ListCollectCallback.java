/*
 * Handles a paged collect-list reply from getCollectListByKey. Parse failures and nonzero errno go
 * to onRequestFailure and are logged to stats. A good page is appended to the in-memory list under
 * the manager lock, its ids are added to the index and persisted, and the listener gets onLoaded.
 * Unlike the refresh path, nothing is written to the database.
 */
package com.baidu.news.collect;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.af.api.CollectNewsParser;
import com.baidu.news.af.api.CollectNewsResponse;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

class ListCollectCallback extends HttpCallback
{
    final CollectManagerImpl owner;
    final CollectListener listener;
    final RequestParams request;

    ListCollectCallback(CollectManagerImpl owner, CollectListener listener, RequestParams request)
    {
        this.owner = owner;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int what, NewsResponse response)
    {
        CollectNewsParser parser = new CollectNewsParser();
        CollectNewsResponse collectResponse;

        try
        {
            collectResponse = (CollectNewsResponse) parser.parse(response.getContent());
        } catch (Throwable e)
        {
            // A parse failure reports ParseException2 and logs the request body together with the
            // exception.
            listener.onRequestFailure(new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "getcollectlist", request.getBody(), e);
            return;
        }

        // Any nonzero errno is a failure here, as on the refresh path.
        if (collectResponse.errno != 0)
        {
            listener.onRequestFailure(new ErrorCodeException(collectResponse.errno));
            // Errno failures are logged as an event carrying the code rather than an exception.
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "getcollectlist", request.getBody(),
                    collectResponse.errno);
            return;
        }

        // The lock spans filter, cache, append, index and callback, so this cannot interleave with
        // a refresh rewriting the same state.
        owner.lock.lock();
        try
        {
            ArrayList<CollectNews> collectList = collectResponse.newsList;
            // Items without content get parts from the detail cache; only items that already had
            // content are cached again.
            ArrayList<News> validCollection = owner.filterCollectNews(collectList);
            owner.detailManager.cacheNewsList("collect_news_detailindex_key", validCollection);

            // Appended after any earlier pages; the index, keyed by id, still holds each id once.
            owner.collectList.addAll(collectList);
            owner.loadIndexFromList();
            owner.persistIndex();

            // Extras are filled before onLoaded so the listener sees them.
            AppUtils.fillCollectNewsListExtras(collectList);

            listener.onLoaded(collectResponse);
        } catch (Exception e)
        {
            // Exceptions in this block are printed and uploaded, the listener gets no failure
            // call, and the lock is released in finally.
            ThrowableExtension.printStackTrace(e);
            CrabSDK.uploadException(e);
        } finally
        {
            owner.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int what, Throwable error)
    {
        // Transport errors are passed through unchanged.
        listener.onRequestFailure(error);
    }
}
