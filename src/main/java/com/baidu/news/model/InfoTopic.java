package com.baidu.news.model;

public class InfoTopic extends Topic {
    public String title;

    public InfoTopic(String title) {
        this.title = title;
    }

    protected InfoTopic() {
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

    /**
     * title must be non-null. The protected constructor leaves it null.
     */
    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public String getKind() {
        return "info";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Set from each instant feed response; InstantNewsController.hasMore reads it.
     */
    public boolean isEnd;
}
