/*
 * Declares a selectable banner that has a key and can be written to JSON.
 */
package com.baidu.news.model;

public interface Banner extends TopicKind, JsonSerializable {
    public String getKey();

    public boolean isSelected();

    public void setSelected(boolean isSelected);
}
