/*
 * Posted by sendExposureAt with a 300 ms delay; it carries the news list, page index and channel.
 * When it runs, it starts a PagingExposureTask in the background, but only if the owner is still
 * visible to the user.
 */
package com.baidu.news.ui;

import java.util.List;

import com.baidu.news.util.RxTaskUtil;

class SendExposureTask implements Runnable {

    final RefreshableRecycleTabFragment owner;
    final List newsList;
    final int pageIndex;
    final String channelName;

    SendExposureTask(RefreshableRecycleTabFragment owner, List newsList, int pageIndex, String channelName) {
        this.owner = owner;
        this.newsList = newsList;
        this.pageIndex = pageIndex;
        this.channelName = channelName;

    }

    @Override
    public void run() {
        if (owner.isUserVisible()) {
            RxTaskUtil.runAsync(new PagingExposureTask(this), "sendRealShownPaging");

        }
    }
};
