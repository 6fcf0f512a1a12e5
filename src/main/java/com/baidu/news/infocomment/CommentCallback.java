/*
 * Callback contract for the outcome of a delete or report comment request.
 */
package com.baidu.news.infocomment;

import org.json.JSONObject;

/**
 * 删除、举报评论的回调
 *
 */
public interface CommentCallback {
    void onSuccess(JSONObject json);

    void onError(int errorCode, String msg);
}
