/*
 * Converts a news list reply to a NewsListResponse and back. parse reads ts and hasmore, then has
 * NewsJsonUtil read the news list, topic banners, top news, sentiment, push beans and subchannel
 * from data. The raw content string is kept in the response's from field. toJson writes errno, ts
 * and these parts back under a data object.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.Banner;
import com.baidu.news.model.ChannelList;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsListParser2 extends ResponseParser{

    @Override
    public BaseResult parse(String content) throws Throwable {
        JSONObject outBeans = new JSONObject(content);
        int errno = outBeans.optInt("errno");
        if (outBeans.has("data")) {
            JSONObject data = outBeans.getJSONObject("data");
            String timestamp = data.optString("ts");
            // The key read here is hasmore; optBoolean gives false when it is absent.
            boolean hasMore = data.optBoolean("hasmore");
            ArrayList<News> list = NewsJsonUtil.parseNewsList(data);
            ArrayList<Banner> columnItems = NewsJsonUtil.parseTopicBanners(data);

            ArrayList<News> recommendNews = NewsJsonUtil.parseTopNews(data);
            Sentiment sentiment = NewsJsonUtil.parseSentiment(data);
            PushBeans pushBeans = NewsJsonUtil.parsePushBeans(data);
            ChannelList extra = NewsJsonUtil.parseSubchannel(data);
            return new NewsListResponse(hasMore, errno, timestamp, list, columnItems, content,
            		sentiment,pushBeans,extra,recommendNews);
        }
        // With no data key, ts is the string 0 and both lists are empty. Sentiment, push beans,
        // extra and recommendNews keep the NewsListResponse defaults, and hasMore stays true.
        return new NewsListResponse(errno, "0", new ArrayList<News>(), new ArrayList<Banner>(),
                content);
    }

    /**
     * Writes errorCode from BaseResult and ts, then has each NewsJsonUtil put helper add its own
     * part to data.
     */
    public String toJson(NewsListResponse response) throws Throwable {
        JSONObject outBeans = new JSONObject();
        outBeans.put("errno", response.errorCode);
        JSONObject data = new JSONObject();
        outBeans.put("data", data);
        data.put("ts", response.timestamp);
        NewsJsonUtil.putNewsList(data, response.news);
        NewsJsonUtil.putTopNews(data, response.recommendNews);
        NewsJsonUtil.putTopicBanners(data, response.columns);
        NewsJsonUtil.putSentiment(data, response.sentiment);
        NewsJsonUtil.putPushBeans(data, response.pushBeans);
        NewsJsonUtil.putSubchannel(data, response.extra);
        return outBeans.toString();
    }
}
