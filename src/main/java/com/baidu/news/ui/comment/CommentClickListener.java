/*
 * Click listener that keeps a fragment, a comment and that comment's list position, and on every
 * click asks the fragment to unlike that comment at that position.
 */
package com.baidu.news.ui.comment;

import android.view.View;

import com.baidu.news.model.NewsComment;

class CommentClickListener implements View.OnClickListener {

    final CommentListFragment fragment;
    final NewsComment comment;
    final int position;

    CommentClickListener(CommentListFragment fragment, NewsComment comment, int position) {
        this.fragment = fragment;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        fragment.unlikeComment(comment, position);
    }
}
