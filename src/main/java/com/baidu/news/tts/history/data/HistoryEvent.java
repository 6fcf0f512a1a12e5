package com.baidu.news.tts.history.data;

import com.baidu.news.NamedObject;
import com.baidu.news.model.News;

/**
 * A news item was recorded in the TTS history, with how it was recorded.
 */
public class HistoryEvent extends NamedObject {

    private final ITTSHistoryManager.NewHistoryType type;

    private final News news;

    public HistoryEvent(ITTSHistoryManager.NewHistoryType type, News news) {
        this.type = type;
        this.news = news;
    }

    public ITTSHistoryManager.NewHistoryType getType() {
        return type;
    }

    public News getNews() {
        return news;
    }
}
