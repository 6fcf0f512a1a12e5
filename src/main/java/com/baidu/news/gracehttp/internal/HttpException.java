/*
 * Unchecked exception thrown across the package for invalid request or configuration input.
 */
package com.baidu.news.gracehttp.internal;

/**
 * 自定义异常
 */
public class HttpException extends RuntimeException {
    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }
}
