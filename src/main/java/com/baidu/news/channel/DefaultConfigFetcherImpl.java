/*
 * Posts a request to the getdefaultconf endpoint and hands the response to a
 * DefaultConfigCallback. That callback calls back into saveDefaultChannel to persist the returned
 * tag JSON in preferences under key_server_default_channel.
 */
package com.baidu.news.channel;

import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;

public class DefaultConfigFetcherImpl extends ApiBase implements DefaultConfigFetcher {

    private PrefStore prefs = null;

    public DefaultConfigFetcherImpl() {
        super();
        prefs = PrefStoreProvider.getPrefStore();
    }

    @Override
    public void fetch() {
        String url = getBaseUrl() + "getdefaultconf";
        url = loadValue(url);

        // The request is tagged with the endpoint name, and the callback is created fresh for each
        // fetch.
        NewsHttpUtils.post(url).tag("getdefaultconf").build().execute(createCallback());
    }

    private HttpCallback createCallback() {
        return new DefaultConfigCallback(this);
    }

    /**
     * Returns the result of commit, or false when no PrefStore was available at construction.
     */
    final boolean saveDefaultChannel(String value) {
        if (prefs != null) {
            prefs.putString("key_server_default_channel", value);
            return prefs.commit();
        }
        return false;
    }

}
