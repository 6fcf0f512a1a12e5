/*
 * Holds one comment with its nested replies and sharing details, stored through Java
 * serialization. Identity rests on reply_id: equals requires the same runtime class and an equal
 * reply_id, and hashCode follows the same field. compareTo orders comments newest first by ts.
 */
package com.baidu.news.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻评论数据
 */
public class NewsComment implements Serializable, Comparable {
    /**
     * A fixed serialVersionUID keeps serialized comments readable across compatible field changes.
     */
    private static final long serialVersionUID = -6654169104809332052L;

    public String user_type; // 用户类型

    public String support_count; // 赞数

    public long ts; // 时间戳

    public String reply_id; // 评论的id

    public String text; // 评论内容，仅仅文本

    public String is_reply; // 是否有回复评论

    public boolean voted; // 是否已赞

    public boolean isLookAll = false; // 是否已展开

    public boolean is_author; // 评论者是否为新闻作者,true 新闻作者发的。 false 不是

    public String reply_count; // 评论数

    public String operation;

    public String reply_to_uname; // 评论回复的某个人的名字

    public String user_name; // 评论者

    public boolean isDelete = false; // 用于保存是否删除的标记

    /**
     * Replies are NewsComment objects themselves, so they follow the same equality and ordering.
     */
    public ArrayList<NewsComment> reply_list;    //评论回复内容

    //==============================分享相关字段===============================
    public String share_url; // 分享链接

    public String newsUrl; // 新闻url

    public String user_pic;

    public String newsTitle; // 新闻标题

    public String newsNid; // 新闻nid

    public boolean isFake = false;


    public boolean isFromVideo = false; // 是否是视频的评论

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain NewsComment
        // even with the same reply_id.
        if (o == null || getClass() != o.getClass())
            return false;
        NewsComment that = (NewsComment) o;
        return reply_id != null ? reply_id.equals(that.reply_id) : that.reply_id == null;
    }

    @Override
    public int hashCode() {
        return reply_id != null ? reply_id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "NewsComment{" + "user_type='" + user_type + '\'' + ", support_count='" + support_count + '\''
            + ", ts=" + ts + ", reply_id='" + reply_id + '\'' + ", text='" + text + '\'' + ", voted=" + voted
            + ", is_author=" + is_author + ", reply_count='" + reply_count + '\'' + ", reply_to_uname='"
            + reply_to_uname + '\'' + ", reply_list=" + reply_list + '}';
    }

    /**
     * Sorting with this puts larger ts first: ts 200 against 100 returns -1, so 200 comes before
     * 100. Equal ts, or an argument that is not a NewsComment, returns 0.
     */
    @Override
    public int compareTo(Object o) {
        int retValue = 0;
        if (o instanceof NewsComment) {
            NewsComment reply = (NewsComment) o;
            if (this.ts < reply.ts) {
                retValue = 1;
            }
            else if (this.ts > reply.ts) {
                retValue = -1;
            }
        }
        return retValue;
    }
}
