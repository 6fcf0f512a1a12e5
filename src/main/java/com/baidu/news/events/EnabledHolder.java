/*
 * Mutable wrapper around one boolean flag that is set at construction and can be written
 * afterwards.
 */
package com.baidu.news.events;

public class EnabledHolder {
    public boolean enabled;

    public EnabledHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
