/*
 * A radio history topic whose unique key adds the radio id, e.g. radio_12_7 for topic id 12 and
 * radioId 7.
 */
package com.baidu.news.model;

public class RadioHistoryTopic extends InfoTopic {

    public String radioId;

    @Override
    public String getUniqueKey() {
        return getKind() + "_" + getTopicId() + "_" + radioId;
    }

    @Override
    public String getKind() {
        return "radio";
    }
}
