package com.baidu.news.yuqing;

import com.baidu.news.base.ManagerBase;

public class PdCommentManager extends ManagerBase {
    private static PdCommentService instance = null;
    /**
     * Creation is lazy and synchronized, so every caller shares one PdCommentServiceImpl.
     */
    public synchronized static PdCommentService getInstance() {
        if (instance == null) {
            instance = new PdCommentServiceImpl();
        }
        return instance;
    }
}
