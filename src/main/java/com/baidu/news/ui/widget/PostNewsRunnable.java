/*
 * Runs on the handler it is posted to. It logs the loaded news' up count and then sets that count
 * as the action bar's like number.
 */
package com.baidu.news.ui.widget;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;

class PostNewsRunnable implements Runnable {
    final HeaderNewsCallback parent;
    final News news;

    PostNewsRunnable(final HeaderNewsCallback parent, final News news) {
        this.parent = parent;
        this.news = news;
    }

    @Override
    public void run() {
        LogUtil.logLong("BaijiaHeaderActionBar", "get bodyInfo relatedCount==" + news.counts.up);
        parent.actionBar.setLikeNum(news.counts.up);
    }
}
