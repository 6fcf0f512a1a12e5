package com.baidu.news.vspush;

import com.baidu.news.NewsApplication;
import com.baidu.news.base.ManagerBase;

public class PushManagerFactory extends ManagerBase {

    private static PushManager instance = null;

    public synchronized static PushManager getPushManager() {
        if (instance == null) {
            instance = new PushManagerImpl(NewsApplication.getInstance());
        }
        return instance;
    }
}
