/*
 * Wraps the AttentionBean whose follow state changed in a NamedObject; the constructor stores it
 * in a public, reassignable field.
 */
package com.baidu.news.attention.event;

import com.baidu.news.NamedObject;
import com.baidu.news.attention.model.AttentionBean;

/**
 * An attention was followed or unfollowed.
 */
public class AttentionChangeEvent extends NamedObject {

    public AttentionBean attention;

    public AttentionChangeEvent(AttentionBean attention) {
        this.attention = attention;
    }
}
