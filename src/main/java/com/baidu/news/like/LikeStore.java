package com.baidu.news.like;

import com.baidu.news.api.ReleasableService;

/**
 * 喜欢的新闻key存取
 */
public interface LikeStore extends ReleasableService {
    /**
     * @return 如果喜欢返回true，否则false
     */
    boolean isLiked(String vapiKey);
}
