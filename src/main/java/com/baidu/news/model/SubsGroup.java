package com.baidu.news.model;

/**
 * A group row of the journal's expandable list.
 */
public class SubsGroup {

    public String title;

    public String subtitle;
}
