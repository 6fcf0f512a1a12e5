package com.baidu.news.tts;

import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * A page's list that read-aloud works on, as its activity hands read-aloud's requests on to it.
 */
public interface TtsListener {

    ArrayList<? extends News> getPlayerList();

    void handleListPlayFinished();

    void handleTTSTrace();

    void handleRefreshList();

    void handleLoadNextList();

    SubChannelInfo getSubChannelInfo();
}
