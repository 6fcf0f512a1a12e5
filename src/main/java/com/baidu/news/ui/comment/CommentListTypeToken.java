/*
 * A Gson TypeToken subclass that captures ArrayList<NewsComment>, so the comments JSON array
 * deserializes into NewsComment objects; the callback field is only stored.
 */
package com.baidu.news.ui.comment;

import com.baidu.news.model.NewsComment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CommentListTypeToken extends TypeToken<ArrayList<NewsComment>> {
    final CommentListCallback callback;

    CommentListTypeToken(CommentListCallback callbackRef) {
        this.callback = callbackRef;
    }
}
