package com.baidu.news.ui;

import com.baidu.news.NewsApplication;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;
import com.baidu.news.ui.widget.NewsWebView;
import com.baidu.news.util.AppUtils;

/**
 * Reports stats once a page's WebView scrolls far enough down. The entry's isRetrying flag is set
 * before the report, so later scroll events on the same holder do not report again.
 */
class WebViewScrollListener implements NewsWebView.OnScrollChangedListener {
    final NewsDetailFragment2 fragment;
    final PageHolder entry;

    WebViewScrollListener(NewsDetailFragment2 fragment, PageHolder entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int height = AppUtils.getScreenHeight(NewsApplication.getContext());
        // tracked once per page, after scrolling past a tenth of the screen height
        if (height > 0 && t - height * 0.1F >= 0.0F) {
            if (!entry.isRetrying) {
                entry.isRetrying = true;
                StatsManager.getInstance().report();
            }
        }
    }
}
