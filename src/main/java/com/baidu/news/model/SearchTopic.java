/*
 * A topic of kind search, built from a title passed to InfoTopic.
 */
package com.baidu.news.model;

public class SearchTopic extends InfoTopic {

    public SearchTopic(String fTitle) {
        super(fTitle);
    }

    @Override
    public String getKind() {
        return "search";
    }
}
