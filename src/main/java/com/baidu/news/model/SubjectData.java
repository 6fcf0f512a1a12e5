/*
 * Plain mutable holder for one subject. columns starts as an empty list, so callers can add to it
 * without creating it first.
 */
package com.baidu.news.model;

import java.util.ArrayList;

/**
 * 专题：id、标题、摘要、图片、头条和栏目
 */
public class SubjectData {

    public String id;

    public String title;

    public String summary;

    public String imageUrl;

    public Journal.Header header;

    public ArrayList<JournalColumn> columns = new ArrayList<JournalColumn>();
}
