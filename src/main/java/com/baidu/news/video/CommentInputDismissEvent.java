package com.baidu.news.video;

import com.baidu.news.NamedObject;

/**
 * The comment input was dismissed.
 */
public class CommentInputDismissEvent extends NamedObject {
}
