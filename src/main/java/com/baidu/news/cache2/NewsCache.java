/*
 * Contract for a string-keyed store of banner lists, offering an in-memory read, a reload from
 * storage and a write.
 */
package com.baidu.news.cache2;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.Banner;

import java.util.ArrayList;

public interface NewsCache extends ReleasableService{

    public ArrayList<Banner> get(String key);

    public ArrayList<Banner> load(String key);

    public void put(String key, ArrayList<Banner> banners);

}
