/*
 * Callbacks for fetching the server collect list; the refresh path uses onLoadedWithRefresh and
 * onFailure, the paged path uses onLoaded and onRequestFailure.
 */
package com.baidu.news.collect;

import com.baidu.news.af.api.CollectNewsResponse;

public interface CollectListener {
    public void onLoaded(CollectNewsResponse collectResponse);

    public void onLoadedWithRefresh(CollectNewsResponse collectResponse, boolean continueNext);

    public void onFailure(Throwable error);

    public void onRequestFailure(Throwable error);
}
