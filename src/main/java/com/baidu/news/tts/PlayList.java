/*
 * Holder for the news items to speak and the position to start from, zero by default.
 */
package com.baidu.news.tts;

import com.baidu.news.model.News;

import java.util.ArrayList;

public class PlayList {
    public ArrayList<News> newsList;
    public int index = 0;
}
