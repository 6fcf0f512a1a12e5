package com.baidu.news.comment;

import com.baidu.news.NamedFailure;

public class CommentThreadIdRequest extends NamedFailure{

    public String newsId;
    public int threadType;

    public CommentThreadIdRequest(String newsId, int threadType){
        super("comment_get_thread_id");
        this.newsId = newsId;
        this.threadType = threadType;
    }
}
