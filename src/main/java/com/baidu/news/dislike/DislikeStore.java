package com.baidu.news.dislike;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.News;

/**
 * Tracks news ids the user marked as disliked.
 */
public interface DislikeStore extends ReleasableService {
    boolean isDisliked(String str);

    /**
     * Records or clears the item's id according to z.
     */
    void setDisliked(News news, boolean z);
}
