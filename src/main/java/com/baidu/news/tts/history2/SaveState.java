/*
 * Named holder that pairs a news item with the result of saving it.
 */
package com.baidu.news.tts.history2;

import com.baidu.news.NamedObject;
import com.baidu.news.model.News;

public class SaveState extends NamedObject {

    private News news;
    
    /**
     * Stays null until setStatus is called.
     */
    private HistoryStore.SaveResult status;
    
    public SaveState(News news) {
        this.news = news;
    }
    
    public News getNews() {
        return news;
    }

    public void setStatus(HistoryStore.SaveResult status) {
        this.status = status;
    }
    
    public HistoryStore.SaveResult getStatus() {
        return status;
    }
}
