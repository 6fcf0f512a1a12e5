/*
 * Holds one parsed search reply: the inherited error number plus either suggestion keywords or a
 * news page with its more-pages flag. Each setter returns this so the parser can chain it onto the
 * constructor.
 */
package com.baidu.news.attention.search2;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class SearchResponse extends BaseResult {

    public SearchResponse(int errorno) {
        super(errorno);
    }

    public boolean hasMore;
    /**
     * A response built from the error number alone keeps these initial empty lists.
     */
    public ArrayList<String> keywords = new ArrayList<String>();
    public ArrayList<News> newsList = new ArrayList<News>();

    public SearchResponse setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
        return this;
    }

    public SearchResponse setNewsPage(boolean hasMore, ArrayList<News> newsList) {
        this.hasMore = hasMore;
        this.newsList = newsList;
        return this;
    }
}
