/*
 * Topic keyed by a tag id whose kind string is "tag".
 */
package com.baidu.news.model;

public class TagTopic extends InfoTopic {

    public TagTopic(String tagId) {
        super(tagId);
    }

    @Override
    public String getKind() {
        return "tag";
    }
}
