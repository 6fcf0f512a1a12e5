/*
 * Holds one page of a news list: the timestamp, the raw reply text in from, the news, the banners
 * in columns, sentiment, push beans, the subchannel extra and the recommended news. Every field
 * starts with a non-null default, and each constructor overwrites only the fields it receives.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.Banner;
import com.baidu.news.model.ChannelList;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class NewsListResponse extends BaseResult{

    public String timestamp = "";
    public String from = "";
    public ArrayList<News> news = new ArrayList<News>();
    public ArrayList<Banner> columns= new ArrayList<Banner>();
    public Sentiment sentiment = new Sentiment();
    public PushBeans pushBeans = new PushBeans();
    public ChannelList extra = new ChannelList();
    public ArrayList<News> recommendNews = new ArrayList<News>();
    /**
     * hasMore defaults to true; only the full constructor changes it.
     */
    public boolean hasMore = true;

    public NewsListResponse(){
        super(0);
    }

    /**
     * NewsListParser2 uses this form when the reply has no data. hasMore stays true, and
     * sentiment, pushBeans, extra and recommendNews keep their defaults.
     */
    public NewsListResponse(int code, String timestamp, ArrayList<News> news, ArrayList<Banner> bottomitems, String from) {
        super(code);
        this.timestamp = timestamp;
        this.news = news;
        this.columns = bottomitems;
        this.from = from;
    }

    public NewsListResponse(boolean hasMore,int code, String timestamp, ArrayList<News> news, ArrayList<Banner> bottomitems, String from,
    		Sentiment sentiment,PushBeans pushBeans,ChannelList extra,ArrayList<News> recommendNews) {
        super(code);
        this.timestamp = timestamp;
        this.news = news;
        this.columns = bottomitems;
        this.from = from;
        this.hasMore = hasMore;
        this.sentiment = sentiment;
        this.pushBeans = pushBeans;
        this.extra = extra;
        this.recommendNews = recommendNews;
    }

}
