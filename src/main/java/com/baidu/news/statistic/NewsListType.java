/*
 * Lists ten kinds of news list as plain constants with no fields or behavior.
 */
package com.baidu.news.statistic;

public enum NewsListType {
    RECCOMMENTDATION, CHANNEL, INSTANT
    , TOPIC, SEARCH, LOCAL, SENTY, BAIJIA
    , SUBSCRIBE,PICTURE
}
