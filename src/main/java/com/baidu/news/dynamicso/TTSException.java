/*
 * Checked exception that wraps a cause, with or without a detail message.
 */
package com.baidu.news.dynamicso;

public class TTSException extends Exception {

    public TTSException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TTSException(Throwable throwable) {
        super(throwable);
    }
}
