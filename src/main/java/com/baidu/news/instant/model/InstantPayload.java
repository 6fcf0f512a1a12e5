/*
 * Plain holder that groups a news list, timing data, a bottom event and a total, filled by the
 * constructor and left public for direct access.
 */
package com.baidu.news.instant.model;

import com.baidu.news.model.News;

import java.util.ArrayList;

public class InstantPayload {
    public ArrayList<News> newsList;
    public TimingData timingData;
    public BottomBigEvent bottomEvent;
    public int total;

    public InstantPayload(ArrayList<News> newsList, TimingData timingData, BottomBigEvent bottomEvent, int total) {
        this.newsList = newsList;
        this.timingData = timingData;
        this.bottomEvent = bottomEvent;
        this.total = total;
    }
}
