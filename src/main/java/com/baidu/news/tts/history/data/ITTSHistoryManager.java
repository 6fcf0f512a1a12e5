/*
 * Declares the contract for a manager that keeps text-to-speech news history: set a load callback,
 * check an id, and record a news item with an insert, update or failed outcome.
 */
package com.baidu.news.tts.history.data;

import com.baidu.news.manager.IManager;
import com.baidu.news.model.News;

public interface ITTSHistoryManager extends IManager {

    void setHistoryListener(HistoryLoadCallback callback);

    boolean hasHistory(String newId);

    /** Record the status of News in tts history.
     *
     */
    enum NewHistoryType {
        INSERT, UPDATE, FAILED
    }

    NewHistoryType recordNews(News news);
}
