/*
 * Receives the result of a history query: either no records, or the loaded news list.
 */
package com.baidu.news.tts.history2;

import com.baidu.news.model.News;

import java.util.List;

public interface HistoryCallback {

    public void onEmpty();
    
    public void onLoaded(List<News> newList);
}
