/*
 * Lazily creates one shared PushManagerImpl bound to the application object; the method is
 * synchronized so concurrent first calls build only one.
 */
package com.baidu.news.vspush;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class PushManagerFactory extends BaseService {

    private static PushManager instance = null;

    public synchronized static PushManager getPushManager() {
        if (instance == null) {
            instance = new PushManagerImpl(NewsApplication.getInstance());
        }
        return instance;
    }
}
