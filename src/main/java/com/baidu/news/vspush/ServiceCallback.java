/*
 * Push service result callback: a status code, or an exception with its status.
 */
package com.baidu.news.vspush;

public interface ServiceCallback {
    void onStatus(int status);
    void onError(Exception e, int status);
}
