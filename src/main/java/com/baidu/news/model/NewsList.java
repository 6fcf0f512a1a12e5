/*
 * Holder for a list of News; the field starts out null.
 */
package com.baidu.news.model;

import java.util.ArrayList;

public class NewsList {

    public ArrayList<News> newsList;
}
