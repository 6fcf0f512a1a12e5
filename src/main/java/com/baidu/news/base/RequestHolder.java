/*
 * Holds one Loader plus a set of request tags, so that cancelAll() stops the loader's work and
 * every tagged NewsHttpUtils request in one call. Tags come in through addPendingRequest, and the
 * set is emptied once they have all been cancelled.
 */
package com.baidu.news.base;

import lib.loader.Loader;

import com.baidu.news.gracehttp.NewsHttpUtils;

import java.util.HashSet;
import java.util.Set;

public class RequestHolder {

    protected Loader loader = null;
    private Set<String> pendingRequests = new HashSet<String>();

    public RequestHolder() {
        loader = new Loader();
    }

    /**
     * The loader is cancelled first, then each recorded tag is passed to NewsHttpUtils.cancel.
     */
    public void cancelAll() {
        loader.cancel();
        cancelPending();
    }

    private void cancelPending() {
        synchronized(pendingRequests) {
            for (String tag : pendingRequests) {
                NewsHttpUtils.cancel(tag);
            }
        }
        pendingRequests.clear();
    }

    public void addPendingRequest(String tag) {
        synchronized(pendingRequests) {
            // A tag that is already in the set is skipped, so each tag is cancelled once.
            if (!pendingRequests.contains(tag)) {
                pendingRequests.add(tag);
            }
        }
    }
}
