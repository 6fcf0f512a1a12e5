package com.baidu.news.request;

/**
 * 功能： 请求参数内容
 */
public abstract class QueryParams extends RequestParams {
}
