/*
 * Declares the banner news backend that BannerManager uses. It covers per-district paging of news
 * through fetchNews and loadNextNews, access to the current district, and single-item loads
 * through loadBanner, which return a request id.
 */
package com.baidu.news.banner;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.DistrictNewsList;
import com.baidu.news.model.News;

import java.util.ArrayList;

public interface BannerNewsSource extends ReleasableService {
    boolean fetchNews(String district, ArrayList<News> result);

    DistrictNewsList getDistrict();

    boolean loadNextNews(String district, BannerLoadListener listener);

    String loadBanner(NewsDetailCallback detail, News news, String bannerKey);
}
