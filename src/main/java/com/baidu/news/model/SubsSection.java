package com.baidu.news.model;

import java.util.ArrayList;

/**
 * A section of a journal: its title, subtitle and news.
 */
public class SubsSection {

    public String title;

    public String subtitle;

    public ArrayList<Object> items = new ArrayList<Object>();
}
