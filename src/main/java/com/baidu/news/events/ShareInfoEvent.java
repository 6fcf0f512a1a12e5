/*
 * Named event bundling share content, title, url and image url; only content has a default, an
 * empty string.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class ShareInfoEvent extends NamedObject {
    public String content = "";
    public String title;
    public String url;
    public String imageUrl;
}
