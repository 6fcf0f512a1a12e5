/*
 * Lazily creates one shared DistrictNewsSource with the application context on the first
 * getInstance call. The synchronized method and the inner class lock use the same monitor, so the
 * instance is created once.
 */
package com.baidu.news.banner;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class BannerNewsSourceHolder extends BaseService {
    private static BannerNewsSource instance = null;

    public static synchronized BannerNewsSource getInstance() {
        BannerNewsSource bannerNewsSource;
        synchronized (BannerNewsSourceHolder.class) {
            if (instance == null) {
                instance = new DistrictNewsSource(NewsApplication.getContext());
            }
            bannerNewsSource = instance;
        }
        return bannerNewsSource;
    }
}
