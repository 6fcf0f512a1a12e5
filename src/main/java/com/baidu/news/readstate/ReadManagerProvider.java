/*
 * Hands out one shared ReadManagerImpl, created on first call; synchronized so concurrent first
 * calls build, and start loading, only one.
 */
package com.baidu.news.readstate;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class ReadManagerProvider extends BaseService {

    private static ReadManager instance = null;

    public static synchronized ReadManager getInstance() {
        if (instance == null) {
            instance = new ReadManagerImpl(NewsApplication.getContext());
        }
        return instance;
    }
}
