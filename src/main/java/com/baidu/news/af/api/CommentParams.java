/*
 * Builds the body of a comment post from every constructor argument, always with ver set to 2.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.RequestParams;

public class CommentParams extends RequestParams {

    public CommentParams(String nid, String from, String text, String bduss, boolean isReply, String replyId, String replyCid) {
        // put nid
        addBody("nid", nid);
        // put from
        addBody("from", from);
        // put text
        addBody("text", text);
        // put bduss
        addBody("bduss", bduss);
        // 添加接口版本号
        addBody("ver","2");
        // The flag travels as the string 1 or 0, and reply_id and reply_cid are added whatever
        // isReply is.
        addBody("is_reply", isReply ? "1" : "0");
        addBody("reply_id", replyId);
        addBody("reply_cid", replyCid);
    }
}
