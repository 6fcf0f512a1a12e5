/*
 * Starts background-picture fetches for a news id and reports results as messages on its handler,
 * through one shared BgPicManagerCallback.
 */
package com.baidu.news.tts.immerse.background;

import android.content.Context;
import android.os.Handler;

import com.baidu.news.NewsApplication;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.BaseHandlerPresenter;

public class ImmerseBgPicManager extends BaseHandlerPresenter {

    private BgPicFetcher fetcher = null;
    private ReaderSettings newsManager = null;
    boolean loading = false;

    private BgPicCallback callback = new BgPicManagerCallback(this);

    public ImmerseBgPicManager(Context context, Handler handler) {
        super(context, handler);
        fetcher = new BgPicFetcher(NewsApplication.getContext());
        newsManager = ReaderSettingsProvider.getInstance();
    }

    /**
     * 请求新闻底图，结果通过handler返回
     *
     * @return 始终为false
     */
    public boolean loadBgPic(String nid) {
        // The result is never returned here; it arrives as a handler message, and the method
        // returns false in every case.
        fetcher.fetch(nid, callback);
        loading = true;
        return false;
    }
}
