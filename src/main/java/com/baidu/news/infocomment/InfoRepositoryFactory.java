/*
 * Lazily creates one network-backed repository from the application context. The synchronized
 * method keeps concurrent first calls from creating two instances.
 */
package com.baidu.news.infocomment;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class InfoRepositoryFactory extends BaseService {

    private static InfoRepository instance;

    public static synchronized InfoRepository getInstance() {
        if (instance == null) {
            instance = new NetInfoRepository(NewsApplication.getContext());
        }
        return instance;
    }

}
