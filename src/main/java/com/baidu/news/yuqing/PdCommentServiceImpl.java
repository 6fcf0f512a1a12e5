/*
 * Sends comment-page requests through the shared RequestManager, pairing each request with a
 * response listener and an error listener built for either the first page or a later one. Both
 * load methods follow the same order: create the listeners, build the request with them, queue it,
 * then give each listener a reference to the request. FirstPageResponseListener writes the tag
 * field on success, and getTag reads it.
 */
package com.baidu.news.yuqing;

import com.baidu.news.RequestManager;
import com.baidu.news.net.ErrorHandler;
import com.baidu.news.net.ResponseHandler;

public class PdCommentServiceImpl implements PdCommentService {

    /**
     * Formatted time of the last first page that came back with errno 0. It is null until then,
     * and getTag turns null into an empty string.
     */
    String tag;

    @Override
    public void release() {

    }

    @Override
    public void loadFirstPage(String pid, String tid, PdCommentCallback callback, boolean listenCache) {
        ResponseHandler responseListener = createFirstPageListener(callback, listenCache);
        ErrorHandler errorListener = createFirstPageErrorListener(callback);
        // The first page always asks from ts "0".
        PdCommentRequest request = new PdCommentRequest(pid, tid, "0", responseListener, errorListener);
        RequestManager.getInstance().addRequest(request);
        responseListener.setRequest(request);
        errorListener.setRequest(request);
    }

    private ResponseHandler createFirstPageListener(PdCommentCallback callback, boolean listenCache) {
        return new FirstPageResponseListener(this, callback, listenCache);
    }

    private ErrorHandler createFirstPageErrorListener(PdCommentCallback callback) {
        return new FirstPageErrorListener(this, callback);
    }

    @Override
    public void loadPage(String pid, String tid, String ts, PdCommentCallback callback) {
        ResponseHandler responseListener = createPageListener(callback);
        ErrorHandler errorListener = createPageErrorListener(callback);
        PdCommentRequest request = new PdCommentRequest(pid, tid, ts, responseListener, errorListener);
        RequestManager.getInstance().addRequest(request);
        responseListener.setRequest(request);
        errorListener.setRequest(request);
    }

    private ResponseHandler createPageListener(PdCommentCallback callback) {
        return new PageResponseListener(this, callback);
    }

    private ErrorHandler createPageErrorListener(PdCommentCallback callback) {
        return new PageErrorListener(this, callback);
    }

    @Override
    public String getTag() {
        return tag == null ? "" : tag;
    }
}
