/*
 * One issue of a subscribed publication: its id, date, logo, headline news and columns.
 */
package com.baidu.news.model;

import java.util.ArrayList;

/**
 * 订阅的一期刊物：id、日期、logo、头条和各栏目
 */
public class Journal {

    public String id;

    public String date;

    public String logo;

    public Header header;

    /**
     * Starts empty, so columns can be added without a null check.
     */
    public ArrayList<JournalColumn> columns = new ArrayList<JournalColumn>();

    /**
     * 刊物或专题的头条新闻
     */
    public static class Header {

        public News news;
    }
}
