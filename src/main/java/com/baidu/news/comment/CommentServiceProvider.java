/*
 * getInstance creates one CommentServiceImpl on its first call. It is synchronized, so concurrent
 * first calls still build only a single instance.
 */
package com.baidu.news.comment;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class CommentServiceProvider extends BaseService {
    private static CommentService instance = null;

    public synchronized static CommentService getInstance() {
        if (null == instance) {
            instance = new CommentServiceImpl(NewsApplication
                    .getContext());
        }
        return instance;
    }
}
