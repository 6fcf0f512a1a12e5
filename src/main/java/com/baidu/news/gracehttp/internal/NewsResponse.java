/*
 * Holds a response body as a single string, which HttpBeanCallback reads through getContent.
 */
package com.baidu.news.gracehttp.internal;

/**
 * 返回内容类，目前只是用字符串保存。
 *
 */
public class NewsResponse {
    private String mContent;

    public NewsResponse(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
