/*
 * Reports any Volley failure to the handler as message -1 carrying a new NewsException, the same
 * code WeatherResponseListener uses for bad replies; with a null handler the error is dropped.
 */
package com.baidu.news.weather;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.news.exception.NewsException;

class WeatherErrorListener implements Response.ErrorListener {

    private final Handler handler;

    WeatherErrorListener(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(-1, new NewsException())
        );
    }
}
