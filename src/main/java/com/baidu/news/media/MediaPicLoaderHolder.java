/*
 * Lazily creates one shared MediaPicLoaderImpl; synchronized so concurrent first calls cannot
 * build two instances.
 */
package com.baidu.news.media;

import com.baidu.news.api.BaseService;

public class MediaPicLoaderHolder extends BaseService {

    private static MediaPicLoader instance;

    public synchronized static MediaPicLoader getInstance() {
        if (instance == null) {
            instance = new MediaPicLoaderImpl();
        }
        return instance;
    }
}
