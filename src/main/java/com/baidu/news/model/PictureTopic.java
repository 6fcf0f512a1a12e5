/*
 * A topic whose kind is picture; everything else comes from InfoTopic.
 */
package com.baidu.news.model;

public class PictureTopic extends InfoTopic {

    @Override
    public String getKind() {
        return "picture";
    }
}
