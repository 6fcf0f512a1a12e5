/*
 * Checked exception that pairs a numeric code with its cause; FilesResponseSubscriber uses code 1
 * for HTTP errors.
 */
package com.baidu.news.dynamicso.download;

public class DownloadException extends Exception {

    private int code;
    private Throwable cause;

    public DownloadException(int code, Throwable cause) {
        super(cause);
        this.code = code;
        this.cause = cause;
    }
}
