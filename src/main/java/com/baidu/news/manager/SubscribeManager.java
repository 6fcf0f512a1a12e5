package com.baidu.news.manager;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.NavigateItem;

import java.util.ArrayList;

/**
 * The user's channel subscriptions: the channels shown as tabs on the home screen, in order.
 */
public interface SubscribeManager extends ReleasableService {

    ArrayList<NavigateItem> getNavigateItems();
}
