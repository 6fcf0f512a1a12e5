package com.baidu.news.like;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.News;

/**
 * Liked state is keyed by the news nid.
 */
public interface LikeManager extends ReleasableService {

    /**
     * Whether the news with this nid is liked.
     */
    boolean isLiked(final String nid);

    /**
     * Marks the news as liked or not liked.
     */
    void setLiked(final News news, final boolean liked);

}
