/*
 * Sends ad win notices by firing an HTTP GET at a notice URL; the result goes through
 * AdUrlCallback to a shared AdUrlListener that only logs it. The boolean results mean a request
 * was handed to the HTTP layer, not that it succeeded.
 */
package com.baidu.news.ads;

import android.content.Context;

import com.baidu.news.ServerConfig;
import com.baidu.news.callback.Callback2;
import com.baidu.news.gracehttp.NewsHttpUtils;

import java.util.List;

public class NetworkWinNoticeSender implements WinNoticeSender {

    private Context context;

    private AdUrlListener listener;

    /**
     * The first sender constructed is stored here; later ones leave it unchanged, and release
     * clears it.
     */
    private static NetworkWinNoticeSender instance;

    public NetworkWinNoticeSender(Context context) {
        this.context = context;
        listener = new AdUrlListener(this);
        synchronized (this) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    public boolean sendUrl(String url) {
        sendUrlWithListener(url, listener);
        return true;
    }

    private boolean sendUrlWithListener(String url, Callback2 callback) {
        // The request is tagged with the API base URL, and its result goes to a new AdUrlCallback
        // that keeps the URL for failure logging.
        NewsHttpUtils.get(url).tag(ServerConfig.API_BASE_URL)
                .build().execute(new AdUrlCallback(this, callback, url));
        return true;
    }

    @Override
    public boolean sendWinNotice(List<String> winNoticeUrls) {
        // 只取第一个进行汇报
        for (String url : winNoticeUrls) {
            // Returning inside the loop means only the first URL is sent; an empty list sends
            // nothing and returns false.
            return sendUrl(url);
        }
        return false;
    }

    @Override
    public void release() {
        instance = null;
    }
}
