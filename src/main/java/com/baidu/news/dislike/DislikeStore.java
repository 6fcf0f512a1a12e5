package com.baidu.news.dislike;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.News;

/**
 * Tracks news ids the user marked as disliked.
 */
public interface DislikeStore extends ReleasableService {
    boolean isDisliked(String newsId);

    /**
     * Records or clears the item's id according to disliked.
     */
    void setDisliked(News news, boolean disliked);
}
