package com.baidu.news.request;

/**
 * 功能： 接口回调解析器
 */
public abstract class ResponseParser {
}
