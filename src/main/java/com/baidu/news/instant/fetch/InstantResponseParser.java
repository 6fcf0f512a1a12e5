/*
 * Turns a feed JSON response into an InstantResult. It reads the error code, then, when a data
 * object is present, reads the paging flags and total from it. It also pulls the top, regular,
 * bottom-event and timing sections out through NewsJsonUtil, and chains all of them into the
 * result.
 */
package com.baidu.news.instant.fetch;

import com.baidu.news.instant.model.BottomBigEvent;
import com.baidu.news.instant.model.TimingData;
import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;
import com.baidu.news.af.api.NewsJsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class InstantResponseParser extends ResponseParser {

    private static final String TAG = "b";

    public InstantResponseParser() {

    }

    public BaseResult parse(String jsonStr) throws Throwable {
        JSONObject jsonObj = new JSONObject(jsonStr);
        // optInt yields 0 when errno is absent, so a response without it reads as error code 0.
        final int errorCode = jsonObj.optInt("errno");
        InstantResult result;
        if (jsonObj.has("data")) {
            // has only checks that the key exists; getJSONObject throws if data is not an object,
            // and parse does not catch that.
            JSONObject res = jsonObj.getJSONObject("data");
            // The opt readers give false for a missing flag and 0 for a missing total.
            final boolean hasmore = res.optBoolean("hasmore");
            final boolean resetUpCount = res.optBoolean("resetUpCount");
            final int totalInt = res.optInt("total");
            final boolean noCache = res.optBoolean("nocache");
            final ArrayList<News> moreNewsList = NewsJsonUtil.parseNewsList(res);

            final ArrayList<News> newsList = NewsJsonUtil.parseTopNews(res);
            TimingData timingData = NewsJsonUtil.parseTimingData(res);
            BottomBigEvent bottomBigEvent = NewsJsonUtil.parseBottomBigEvent(res);

            result = new InstantResult(errorCode)
                    .setResult(newsList, moreNewsList, bottomBigEvent, hasmore, resetUpCount, totalInt, noCache)
                    .setTimingData(timingData);
        } else {

            // Without data, both lists are null and hasMore is true, so callers must null-check
            // the lists before use.
            final ArrayList<News> newsList = null;
            final ArrayList<News> moreNewsList = null;
            result = new InstantResult(errorCode)
                    .setResult(newsList, moreNewsList, null, true, false, 0, false);
        }
        return result;
    }
}
