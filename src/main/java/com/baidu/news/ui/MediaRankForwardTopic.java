/*
 * Topic whose kind is "mediarank", created from an id, with an extra public sourceId field.
 */
package com.baidu.news.ui;

import com.baidu.news.model.InfoTopic;

public class MediaRankForwardTopic extends InfoTopic {
    public MediaRankForwardTopic(String id) {
        super(id);
    }

    @Override
    public String getKind() {
        return "mediarank";
    }
    public String sourceId;
}
