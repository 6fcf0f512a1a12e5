/*
 * Handles the server reply to a collect upload: on errno 0 it clears the pending URLs saved by
 * doCollect, so syncPendingUrls will not resend them.
 */
package com.baidu.news.collect;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONObject;

class DoCollectCallback extends HttpCallback
{
    final CollectManagerImpl owner;

    DoCollectCallback(CollectManagerImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponseSuccess(int what, NewsResponse response)
    {
        LogUtil.logLong("CollectManager", "===do createDoCollectSuccessListener response= " + response);
        try
        {
            String resultData = response.getContent();
            JSONObject json = new JSONObject(resultData);
            // optInt yields 0 when errno is absent, so such a body also clears the pending URLs.
            int error = json.optInt("errno");
            if (error == 0)
            {
                LogUtil.logLong("CollectManager", "===do collect success ");
                owner.savePendingUrls("");
            }
        } catch (Exception e)
        {
            // A body that fails to parse leaves the pending URLs stored for the next retry.
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onResponseError(int what, Throwable error)
    {
    }
}
