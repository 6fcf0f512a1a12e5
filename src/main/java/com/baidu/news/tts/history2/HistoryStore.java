/*
 * Storage contract for news history: check whether an id exists, save an item with an insert,
 * update or failure result, and query asynchronously.
 */
package com.baidu.news.tts.history2;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.News;

public interface HistoryStore extends ReleasableService {

    public boolean exists(String newsId);
    
    public enum SaveResult {
        INSERT,
        UPDATE,
        FAILED
    }
    
    public SaveResult save(News news);
    
    public void queryHistory(HistoryCallback callback);
}
