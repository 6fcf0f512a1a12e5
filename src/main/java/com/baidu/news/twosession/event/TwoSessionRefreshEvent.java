package com.baidu.news.twosession.event;

import com.baidu.news.NamedObject;

/**
 * Asks the two-session subject screens of this forum to refresh.
 */
public class TwoSessionRefreshEvent extends NamedObject {

    public String forumId;

    public TwoSessionRefreshEvent(String forumId) {
        this.forumId = forumId;
    }
}
