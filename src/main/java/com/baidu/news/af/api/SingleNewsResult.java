/*
 * Holds the errno of a single news parse and its first News, or null when none was found.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

/**
 * 功能： 单个新闻结果
 */

public class SingleNewsResult extends BaseResult {
    public News news = null;

    public SingleNewsResult(int errorCode, News news) {
        super(errorCode);
        this.news = news;
    }
}
