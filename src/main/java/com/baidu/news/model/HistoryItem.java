package com.baidu.news.model;

/**
 * An earlier journal of a source: its id and date.
 */
public class HistoryItem {

    public String journalId;

    public String date;
}
