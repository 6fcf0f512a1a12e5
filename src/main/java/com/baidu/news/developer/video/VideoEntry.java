/*
 * Plain holder for one row's title and video URL, read by the adapter and the click handler; both
 * fields start as null.
 */
package com.baidu.news.developer.video;

public class VideoEntry {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;
}
