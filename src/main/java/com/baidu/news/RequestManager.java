/*
 * Lazily builds a single Volley queue on the application context, using double-checked locking.
 */
package com.baidu.news;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局的Volley请求队列，第一次使用时创建。
 */
public class RequestManager {

    /**
     * volatile makes the fully built instance visible to threads that skip the lock.
     */
    private static volatile RequestManager sInstance;

    private final RequestQueue mQueue;

    private RequestManager() {
        mQueue = Volley.newRequestQueue(NewsApplication.getContext());
    }

    public static RequestManager getInstance() {
        if (sInstance == null) {
            synchronized (RequestManager.class) {
                if (sInstance == null) {
                    sInstance = new RequestManager();
                }
            }
        }
        return sInstance;
    }

    public <T> Request<T> addRequest(Request<T> request) {
        // Returns the request as Volley's add gives it back.
        return mQueue.add(request);
    }
}
