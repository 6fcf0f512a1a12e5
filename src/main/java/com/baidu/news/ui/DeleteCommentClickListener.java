/*
 * Sends the delete request for one comment when its view is clicked. The request carries the news
 * id, the comment's reply_id, the news "info" pass-through value and the fragment's tab index.
 * DeleteCommentCallback and its tasks then update the page.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.comment.CommentService;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;

class DeleteCommentClickListener implements View.OnClickListener {
    final NewsDetailFragment2 fragment;
    /**
     * news and holder are kept separately. DeleteCommentTask uses news for the cache entry and
     * holder for the WebView, the count and the bottom bar.
     */
    final News news;
    final NewsComment comment;
    final PageHolder holder;

    DeleteCommentClickListener(NewsDetailFragment2 owner,
                                News deletedNews,
                                NewsComment deletedComment,
                                PageHolder page) {
        fragment = owner;
        news = deletedNews;
        comment = deletedComment;
        holder = page;
    }

    @Override
    public void onClick(View view) {
        CommentService service = CommentServiceProvider.getInstance();
        String newsType = news.passThrough("info");
        service.deleteComment(news.newsId, comment.reply_id, newsType,
                fragment.tabIndex, new DeleteCommentCallback(this));
    }
}
