/*
 * A column's news list starts empty, ready to be filled.
 */
package com.baidu.news.model;

import java.util.ArrayList;

/**
 * 刊物或专题的一个栏目：名称、类型（z_text、z_textpic、z_pic、z_video …）和新闻
 */
public class JournalColumn {

    public String name;

    public String type;

    public ArrayList<News> newsList = new ArrayList<News>();
}
