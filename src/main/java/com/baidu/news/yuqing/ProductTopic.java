/*
 * A mutable holder in which only the name comes from the constructor; bid, pid and tagType stay
 * null and useCache stays false until assigned.
 */
package com.baidu.news.yuqing;

/**
 * 舆情产品的查询条件：名称、bid/pid、标签类型，以及首次加载能否用缓存
 */
public class ProductTopic {

    public String name;

    public String bid;

    public String pid;

    public String tagType;

    public boolean useCache;

    public ProductTopic(String name) {
        this.name = name;
    }
}
