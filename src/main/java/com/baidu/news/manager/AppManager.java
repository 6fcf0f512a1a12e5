/*
 * A lazily created, process-wide SubscribeManager that forwards channel queries and additions to
 * the NavigateManager instance, cast to NavigateStore. getInstance uses double-checked locking on
 * a volatile field, and release clears that field so the next getInstance builds a new object.
 */
package com.baidu.news.manager;

import com.baidu.news.api.BaseService;
import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;

import java.util.ArrayList;

/**
 * Holds the app's subscription manager. Its channels are the navigation store's channels (the
 * server's default subscriptions, or the user's saved list).
 */
public class AppManager extends BaseService implements SubscribeManager {

    private static volatile AppManager instance;

    /**
     * Thread safe. Returns the singleton instance.
     */
    public static ReleasableService getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    @Override
    public ArrayList<NavigateItem> getNavigateItems() {
        // The cast needs NavigateManager.getInstance to return a NavigateStore, or a
        // ClassCastException is thrown.
        return ((NavigateStore) NavigateManager.getInstance()).getNavigates();
    }

    @Override
    public boolean isSubscribed(NavigateItem item) {
        return ((NavigateStore) NavigateManager.getInstance()).removeNavigate(item);
    }

    @Override
    public void subscribe(NavigateItem item) {
        ((NavigateStore) NavigateManager.getInstance()).addNavigate(item);
    }

    @Override
    public void release() {
        synchronized (AppManager.class) {
            // Callers that kept the old reference still hold it; only later getInstance calls see
            // a new object.
            instance = null;
        }
    }
}
