package com.baidu.news.request;

/**
 * 功能： 请求参数内容
 */
public abstract class BodyParams extends RequestParams {
}
