package com.baidu.news.banner;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.DistrictNewsList;
import com.baidu.news.model.News;

import java.util.ArrayList;

public interface BannerNewsSource extends ReleasableService {
    /**
     * Fills the list with the district's loaded items and returns whether more remain.
     */
    boolean fetchNews(String str, ArrayList<News> arrayList);

    DistrictNewsList getDistrict();

    boolean loadNextNews(String str, BannerLoadListener bannerLoadListener);

    /**
     * Returns an id that the caller records so the request can be cancelled later.
     */
    String loadBanner(NewsDetailCallback detail, News news, String bannerKey);
}
