package com.baidu.news.util.subscribe;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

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

    private Map<Integer, CompositeSubscription> subscriptions = new HashMap<Integer, CompositeSubscription>();

    private SubscriptionManager() {

    }

    public static SubscriptionManager getInstance() {
        return instance;
    }

    /**
     * Unknown tokens are ignored. After unsubscribe() the entry is removed, so a later subscribe with the
     * same token gets a new CompositeSubscription.
     */
    public void cancelSubscription(int subToken) {
        if (subscriptions != null && null != subscriptions.get(subToken)) {
            subscriptions.get(subToken).unsubscribe();
            subscriptions.remove(subToken);
        }
    }

    public CompositeSubscription getOrCreateSubscription(int subToken) {
        CompositeSubscription subscription;
        // Each token maps to one CompositeSubscription, created the first time it is used.
        if (null == subscriptions.get(subToken)) {
            subscription = new CompositeSubscription();
            subscriptions.put(subToken, subscription);
        } else {
            subscription = subscriptions.get(subToken);
        }
        return subscription;
    }

    public void subscribe(int subToken, Subscription subscriber) {
        // Goes through getInstance(), which is the same object as this.
        SubscriptionManager.getInstance().getOrCreateSubscription(subToken).add(subscriber);
    }

    public void unsubscribe(int subToken) {
        SubscriptionManager.getInstance().cancelSubscription(subToken);
    }
}
