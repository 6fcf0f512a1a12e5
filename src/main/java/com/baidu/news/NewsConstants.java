package com.baidu.news;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 新闻相关的常量
 */
public class NewsConstants {

    /**
     * 新闻分类的名字，按分类 id（频道的 cate_id）查找；由 NewsClassManager 从频道列表填入
     */
    public static final ConcurrentHashMap<String, String> classNames = new ConcurrentHashMap<String, String>();
}
