/*
 * Event with no fields, passed to the activity's onEventMainThread when a comment post ends.
 */
package com.baidu.news.video;

import com.baidu.news.NamedObject;

public class CommentPostedEvent extends NamedObject {

    public CommentPostedEvent() {
        super();
    }
}
