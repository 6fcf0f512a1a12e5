/*
 * Collects province, city and district as query parameters for a region request; the district is
 * sent under the key "county".
 */
package com.baidu.news.region;

import com.baidu.news.request.RequestParams;

/**
 * 区域请求参数
 */
public class RegionRequest extends RequestParams {
    public RegionRequest(String province, String city, String district) {
        addQuery("province", province);
        addQuery("city", city);
        addQuery("county", district);
    }
}
