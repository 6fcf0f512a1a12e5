/*
 * Receives the resolved city name and city code for a region lookup, or the exception that stopped
 * it.
 */
package com.baidu.news.region;

/**
 * 城市信息监听器
 */
public interface RegionListener {
    void onResult(String city, String cityCode);

    void onError(Exception e);
}
