/*
 * Groups several NewsList holders in one list, which starts out null.
 */
package com.baidu.news.model;

import java.util.ArrayList;

public class NewsListGroup {

    public ArrayList<NewsList> groups;
}
