/*
 * Parses the registration reply as JSON and passes its errno to the callback's onStatus. Invalid
 * JSON, a missing errno or an exception thrown by onStatus goes to onError with code 0.
 */
package com.baidu.news.vspush;

import org.json.JSONObject;

import com.baidu.news.net.ResponseHandler;

class TopicResponseCallback extends ResponseHandler {
    final PushManagerImpl outer;
    final ServiceCallback listener;

    TopicResponseCallback(PushManagerImpl outer, ServiceCallback callback) {
        super();
        this.outer = outer;
        listener = callback;
    }

    @Override
    public void onResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int statusCode = json.getInt("errno");
            listener.onStatus(statusCode);
        } catch (Exception e) {
            listener.onError(e,0);
        }
    }
}
