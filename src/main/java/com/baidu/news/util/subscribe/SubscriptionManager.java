package com.baidu.news.util.subscribe;

import b.i.c;
import b.p;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 一个 Token 的 Subscription 管理类， 可以实现针对 不同的 业务 Token 分别处理
 * </pre>
 */
public class SubscriptionManager {

    /**
     * A single instance is created once and shared by every caller.
     */
    private static final SubscriptionManager instance = new SubscriptionManager();

    private Map<Integer, c> subscriptions = new HashMap<Integer, c>();

    private SubscriptionManager() {

    }

    public static SubscriptionManager getInstance() {
        return instance;
    }

    /**
     * Unknown tokens are ignored. After f_() the entry is removed, so a later subscribe with the
     * same token gets a new c.
     */
    public void cancelSubscription(int subToken) {
        if (subscriptions != null && null != subscriptions.get(subToken)) {
            subscriptions.get(subToken).f_();
            subscriptions.remove(subToken);
        }
    }

    public c getOrCreateSubscription(int subToken) {
        c subscription;
        // Each token maps to one c, created the first time it is used.
        if (null == subscriptions.get(subToken)) {
            subscription = new c();
            subscriptions.put(subToken, subscription);
        } else {
            subscription = subscriptions.get(subToken);
        }
        return subscription;
    }

    public void subscribe(int subToken, p subscriber) {
        // Goes through getInstance(), which is the same object as this.
        SubscriptionManager.getInstance().getOrCreateSubscription(subToken).a(subscriber);
    }

    public void unsubscribe(int subToken) {
        SubscriptionManager.getInstance().cancelSubscription(subToken);
    }
}
