/*
 * Holds one parsed feed response on top of BaseResult's error code. The constructor takes the
 * code, then setResult and setTimingData fill the fields, each returning this so the calls chain.
 */
package com.baidu.news.instant.fetch;

import com.baidu.news.instant.model.BottomBigEvent;
import com.baidu.news.instant.model.TimingData;
import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class InstantResult extends BaseResult {
    public int total;
    /**
     * These empty lists last only until setResult, which replaces them with whatever it is given,
     * null included.
     */
    public ArrayList<News> newsList = new ArrayList<News>();
    public ArrayList<News> moreNewsList = new ArrayList<News>();

    /**
     * These defaults stand only for a result on which setResult is never called.
     */
    public boolean hasMore = true;

    public boolean resetUpCount = false;

    public boolean noCache = false;

    public BottomBigEvent bottomEvent;

    public TimingData timingData;

    public InstantResult(int errorCode) {
        super(errorCode);
    }

    public InstantResult setResult(ArrayList<News> topNewsList, ArrayList<News> moreNewsList,
                                   BottomBigEvent bottomBigEvent, boolean hasMore, boolean resetUpCount, int total,
                                   boolean noCache) {
        // The caller's list references are stored as given; the top list becomes newsList.
        this.newsList = topNewsList;
        this.moreNewsList = moreNewsList;
        this.bottomEvent = bottomBigEvent;
        this.hasMore = hasMore;
        this.resetUpCount = resetUpCount;
        this.total = total;
        this.noCache = noCache;
        return this;
    }

    public InstantResult setTimingData(TimingData timingData) {
        this.timingData = timingData;
        return this;
    }
}
