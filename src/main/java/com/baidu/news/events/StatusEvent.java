/*
 * Named event carrying an int status; createDefault builds one with status 9.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class StatusEvent extends NamedObject {
    public StatusEvent(int status) {
        this.status = status;
    }

    public int status;

    public static StatusEvent createDefault() {
        return new StatusEvent(9);
    }
}
