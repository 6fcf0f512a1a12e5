package com.baidu.news.manager;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.NavigateItem;

import java.util.ArrayList;

/**
 * The user's channel subscriptions: the channels shown as tabs on the home screen, in order.
 */
public interface SubscribeManager extends ReleasableService {

    ArrayList<NavigateItem> getNavigateItems();

    /** Whether the item is among the home's channels. */
    boolean isSubscribed(NavigateItem item);

    /** Adds the item to the home's channels (saved, and synced for a signed-in user). */
    void subscribe(NavigateItem item);
}
