/*
 * Plain holder. words starts as an empty list, so callers can add to it without a null check.
 */
package com.baidu.news.model;

import java.util.ArrayList;

/**
 * 搜索联想：请求时输入的词和联想出的词
 */
public class SuggestResult {

    public String query;

    public ArrayList<String> words = new ArrayList<String>();
}
