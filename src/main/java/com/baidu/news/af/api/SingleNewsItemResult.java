/*
 * Holds the errno of a single news request and the one News it returned, or null when none was
 * parsed.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

/**
 * 功能： 单条新闻结果
 */

public class SingleNewsItemResult extends BaseResult {
    public News news = null;


    /**
     * 构建函数
     *
     * @param errorCode 状态码
     */
    public SingleNewsItemResult(int errorCode, News newsItem) {
        super(errorCode);
        news = newsItem;
    }

}
