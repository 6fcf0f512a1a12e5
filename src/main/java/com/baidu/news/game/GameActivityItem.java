/*
 * Gson model of one game activity entry: its image URLs, its active time window, the target page
 * URL and the timestamp the window is checked against.
 */
package com.baidu.news.game;

import com.google.gson.annotations.SerializedName;

/**
 * 类名称： GameActivityItem
 */

public class GameActivityItem {

    @SerializedName("usercent_image_url")
    private String userCenterImageUrl;

    @SerializedName("feed_image_url")
    private String feedImageUrl;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("activity_url")
    private String activityUrl;

    /**
     * Set after parsing to the image URL the item should display; showImage loads the banner from
     * this value.
     */
    private String localImagePath;

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getFeedImageUrl() {
        return feedImageUrl;
    }

    /**
     * @return the userCenterImageUrl
     */
    public String getUserCenterImageUrl() {
        return userCenterImageUrl;
    }


    public String getActivityUrl() {
        return activityUrl;
    }

    /**
     * The window test is strict on both sides. For example, with start 100 and end 200 the item is
     * active at timestamp 150 but not at 100 or 200. The units are whatever parseConfig was given.
     */
    public boolean isActive() {
        return timestamp > startTime && timestamp < endTime;
    }
}
