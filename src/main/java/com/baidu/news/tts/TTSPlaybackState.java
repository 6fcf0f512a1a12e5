package com.baidu.news.tts;

import com.baidu.news.model.News;

import java.util.ArrayList;

public class TTSPlaybackState {
    /** Title */
    public String title;
    /** Current Segment Index */
    public int index;
    /** Current Text Content */
    public String content;
    /** News Summary */
    public String summary;
    /** Enabled for Play */
    public boolean enabled;
    /** News List */
    public ArrayList<? extends News> newsList;

    /**
     * Strings start empty rather than null and enabled starts true; newsList stays null until
     * assigned.
     */
    public TTSPlaybackState(){
        this.title = "";
        this.index = 0;
        this.content = "";
        this.summary = "";
        this.enabled = true;
    }
}
