package com.baidu.news.ui;

/**
 * 作者新闻: the news of one author (authornews with author_id), listed, refreshed and paged as a
 * topic's news are.
 */
public class AuthorFragment extends TopicFragment {

    public void setAuthorId(String authorId) {
        requestName = "authornews";
        query.put("author_id", authorId);
    }
}
