package com.baidu.news.ad;

import com.baidu.news.model.News;

/**
 * Stand-in for the ad service's click recording. The ad service can't be had here, so a click on a
 * news item is recorded nowhere.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void recordClick(News news, boolean fromList) {
    }
}
