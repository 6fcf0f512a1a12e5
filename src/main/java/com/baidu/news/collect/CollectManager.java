/*
 * Contract for the news collect feature: the local collected state, the in-memory list, and server
 * calls to add, delete and list collected news, plus release from ReleasableService.
 */
package com.baidu.news.collect;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;

import java.util.ArrayList;

public interface CollectManager extends ReleasableService {
    public boolean isCollected(String newsId);

    public boolean updateCollectState(News news, boolean isCollect);


    public void setCollectRead(CollectNews news, boolean collected);


    public ArrayList<CollectNews> getCollectNews();


    public void deleteCollect(News news);


    public void getCollectList(CollectListener listener, boolean first);


    /**
     * urls may hold several comma-joined URLs, and news may be null when only a URL batch is
     * uploaded.
     */
    public void doCollect(News news, int type, String urls);


    public boolean getCollectListByKey(CollectListener listener, String page);

}
