/*
 * Named holder, tagged "comment_get_thread_id", that carries a news id and a thread type in public
 * fields.
 */
package com.baidu.news.comment;

import com.baidu.news.events.NameHolder;

public class CommentThreadIdRequest extends NameHolder{

    public String newsId;
    public int threadType;

    public CommentThreadIdRequest(String newsId, int threadType){
        super("comment_get_thread_id");
        this.newsId = newsId;
        this.threadType = threadType;
    }
}
