/*
 * Handles the server reply to a collect deletion: parses the body as JSON and logs success when
 * errno is 0. Parse failures and transport errors change no state.
 */
package com.baidu.news.collect;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONObject;

class DelCollectCallback extends HttpCallback
{
    final CollectManagerImpl owner;

    DelCollectCallback(CollectManagerImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponseSuccess(int what, NewsResponse response)
    {
        try
        {
            String resultData = response.getContent();
            JSONObject json = new JSONObject(resultData);
            // optInt yields 0 when errno is absent, so a body without errno counts as success.
            int error = json.optInt("errno");
            if (error == 0)
            {
                LogUtil.logLong("CollectManager", "===del collect success ");
            }
        } catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onResponseError(int what, Throwable error)
    {
    }
}
