/*
 * Gives out one shared WinNoticeSender, creating a NetworkWinNoticeSender on the application
 * instance on first request; the synchronized method stops two threads from each creating one.
 */
package com.baidu.news.ads;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class AdsManager extends BaseService {

    private static WinNoticeSender instance;

    public static synchronized WinNoticeSender getInstance() {

        if (instance == null) {
            instance = new NetworkWinNoticeSender(NewsApplication.getInstance());
        }
        return instance;
    }
}
