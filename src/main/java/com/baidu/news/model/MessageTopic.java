/*
 * A push-message topic whose id and hash code come from its fixed title, so every instance has the
 * same id and hash code.
 */
package com.baidu.news.model;

public class MessageTopic extends Topic {
    public String title;

    public MessageTopic() {
        this.title = "推送消息";
    }

    @Override
    public boolean hasMore() {
        // Has more only while kind is below rank.
        return kind < rank;
    }

    @Override
    public String getTopicId() {
        return title;
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public String getKind() {
        return "message";
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
