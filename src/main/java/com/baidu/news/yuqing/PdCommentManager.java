/*
 * Lazily creates the one PdCommentServiceImpl and returns it as PdCommentService; the getter is
 * synchronized, so concurrent first calls share one instance.
 */
package com.baidu.news.yuqing;

import com.baidu.news.api.BaseService;

public class PdCommentManager extends BaseService {
    private static PdCommentService instance = null;
    public synchronized static PdCommentService getInstance() {
        if (instance == null) {
            instance = new PdCommentServiceImpl();
        }
        return instance;
    }
}
