/*
 * Handles the full collect-list reply from getCollectList and makes the server list the local
 * contents. Parse failures, errno 6 and other nonzero errno go to onFailure with no local change.
 * On success, under the manager lock, it caches details and calls the listener, then clears and
 * refills the database, clears the id index, rebuilds list and index from the database and
 * persists the index.
 */
package com.baidu.news.collect;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.af.api.CollectNewsParser;
import com.baidu.news.af.api.CollectNewsResponse;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.errors.TimeoutException;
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

class RefreshCollectCallback extends HttpCallback
{
    final CollectManagerImpl owner;
    final CollectListener listener;
    final RequestParams request;
    /**
     * Passed back unchanged as the continueNext argument of onLoadedWithRefresh.
     */
    final boolean refresh;

    RefreshCollectCallback(CollectManagerImpl owner, CollectListener listener, RequestParams request, boolean refresh)
    {
        this.owner = owner;
        this.listener = listener;
        this.request = request;
        this.refresh = refresh;
    }

    @Override
    public void onResponseSuccess(int what, NewsResponse response)
    {
        LogUtil.logLong("CollectManager", "===createRefreshSuccess response=" + response);

        CollectNewsParser parser = new CollectNewsParser();
        CollectNewsResponse collectResponse;

        try
        {
            collectResponse = (CollectNewsResponse) parser.parse(response.getContent());
        } catch (Throwable e)
        {
            // Only parse failures are logged to stats here; the errno failures below are not.
            listener.onFailure(new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "getcollectlist", request.getBody(), e);
            return;
        }

        if (collectResponse != null)
        {
            // Errno 6 is reported as a timeout. Other nonzero codes are reported as failures and
            // leave the local list untouched.
            if (collectResponse.errno == 6)
            {
                listener.onFailure(new TimeoutException());
                return;
            }
            if (collectResponse.errno != 0)
            {
                listener.onFailure(new ErrorCodeException(collectResponse.errno));
                return;
            }
        }

        // The lock keeps ListCollectCallback from appending while the list is rebuilt.
        owner.lock.lock();

        try
        {
            ArrayList<CollectNews> collectList = collectResponse.newsList;
            ArrayList<News> validCollection = owner.filterCollectNews(collectList);
            owner.detailManager.cacheNewsList("collect_news_detailindex_key", validCollection);

            AppUtils.fillCollectNewsListExtras(collectList);

            // The listener runs before the database is rewritten, so it gets the response objects,
            // not the reloaded list.
            listener.onLoadedWithRefresh(collectResponse, refresh);

            // persist in local database
            owner.dbHelper.clear();
            // Clear then save replaces all rows, so items deleted on the server disappear locally.
            owner.dbHelper.save(collectList);

            // also update the status hashset
            if (owner.collectKeys != null)
            {
                // Cleared first because loadIndexFromList only adds; otherwise ids removed on the
                // server would still count as collected.
                owner.collectKeys.clear();
            }

            // The list is read back from the database instead of reusing the response list, so
            // collectList matches what was stored.
            owner.reloadCollectList();
            owner.loadIndexFromList();
            owner.persistIndex();
        } catch (Exception e)
        {
            // Failures here are printed and uploaded, the listener is not told, and the lock is
            // released in finally.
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
        // Transport errors go to onFailure unchanged.
        listener.onFailure(error);
    }
}
