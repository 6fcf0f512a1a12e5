package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import rx.subscriptions.CompositeSubscription;

import com.baidu.news.gracehttp.NewsHttpUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Base for presenters that post results to a Handler and keep network request tags so they can be
 * cancelled together.
 */
public class BaseHandlerPresenter {

    protected Context context = null;
    public Handler handler = null;
    /**
     * Guarded by synchronizing on the set itself.
     */
    private Set<String> requestTags = new HashSet<String> ();

    protected CompositeSubscription cache = null;
    /**
     * inner constructor
     * 
     * @param context
     *            Interface to global information about an application
     *            environment.
     */
    protected BaseHandlerPresenter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.cache = new CompositeSubscription();
    }
    
 
    /**
     * Drop pending messages and cancel all active requests
     */
    public void release() {
        // Call at most once. handler is null afterwards, and callbacks that check for null then
        // drop late results.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (cache != null) {
            cache.clear();
        }
        cancelRequests();
    }
    
    private void cancelRequests() {
        // Every tag collected so far is cancelled before the set is emptied.
        synchronized (requestTags) {
            for (String tag : requestTags) {
                NewsHttpUtils.cancel(tag);
            }
        }
        requestTags.clear();
    }
    
    /**
     * Remember a request tag so that release() can cancel it
     */
    protected void addRequestTag(String tag) {
        synchronized (requestTags) {
            if (!requestTags.contains(tag)) {
                requestTags.add(tag);
            }
        }
    }
}
