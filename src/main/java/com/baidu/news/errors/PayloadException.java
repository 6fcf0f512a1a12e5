/*
 * Checked exception that can hold an int payload, boxed into an Object field that stays null
 * otherwise, plus an optional cause.
 */
package com.baidu.news.errors;

/**
 * 包含了数据的异常
 */
public class PayloadException extends Exception {
    private Object payload = null;

    public PayloadException() {
    }

    public PayloadException(int payload) {
        this.payload = payload;
    }

    public PayloadException(Throwable cause, int payload) {
        super(cause);
        this.payload = payload;
    }
}
