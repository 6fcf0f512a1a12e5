/*
 * Func3 that packs the video detail, the related news list and the comment list into one
 * PendingCommentData. Any of the three may be null, because their request callbacks emit null on
 * failure, and each is passed on unchanged.
 */
package com.baidu.news.video;

import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.News;

import java.util.List;

class DetailZipFunction implements rx.functions.Func3<News, List<News>, CommentListVo, ShortVideoDetailActivity.PendingCommentData> {
    final ShortVideoDetailActivity activity;

    DetailZipFunction(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public ShortVideoDetailActivity.PendingCommentData call(News newsDetail, List<News> relatedNewsList, CommentListVo commentList) {
        return new ShortVideoDetailActivity.PendingCommentData(newsDetail, relatedNewsList, commentList);
    }
}
