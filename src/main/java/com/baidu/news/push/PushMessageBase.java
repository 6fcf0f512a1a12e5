/*
 * Plain holder for push message fields. pushType defaults to "0", displayType to "1" and notifyId
 * to 0.
 */
package com.baidu.news.push;

/**
 * Base class for push message
 *
 */
public abstract class PushMessageBase {

    public String pushType = "0";

    public String displayType = "1";

    public String title;

    public String description;

    public String url;

    public String customData;

    public int notifyId = 0;

}
