package com.baidu.news.instant.ui;

import com.baidu.news.instant.model.InstantPayload;

/**
 * When posted, shows the payload's timing tips on the fragment. The payload must be non-null by then.
 */
class ItemReadTask implements Runnable {

    final InstantFeedFragment.FeedHandler itemCallback;
    final InstantFeedFragment fragment;
    final InstantPayload instantItem;

    ItemReadTask(InstantFeedFragment.FeedHandler itemCallback, InstantFeedFragment fragment,
                 InstantPayload payload) {
        this.itemCallback = itemCallback;
        this.fragment = fragment;
        this.instantItem = payload;
    }

    @Override
    public void run() {
        fragment.handleTiming(instantItem.timingData);
    }
}
