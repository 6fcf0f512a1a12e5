package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * A comment was posted on a news item.
 */
public class CommentEvent extends NamedObject {

    public String newsId;

    public String commentId;

    public String userName;

    public String avatarUrl;
}
