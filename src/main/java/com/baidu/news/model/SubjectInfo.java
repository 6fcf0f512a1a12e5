package com.baidu.news.model;

import java.util.ArrayList;

/**
 * One journal of a subscribed source as its page shows it: the journal's id, date and logo, its
 * header news, its sections and the source's earlier journals.
 */
public class SubjectInfo {

    public String journalId;

    public String publishDate;

    public String logoUrl;

    public Journal.Header header;

    public ArrayList<SubsSection> sections = new ArrayList<SubsSection>();

    public ArrayList<HistoryItem> histories = new ArrayList<HistoryItem>();
}
