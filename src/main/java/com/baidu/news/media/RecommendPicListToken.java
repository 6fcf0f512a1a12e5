/*
 * Gson TypeToken subclass whose getType() supplies RecommendPicList for parsing in
 * RecommendPicHttpCallback.
 */
package com.baidu.news.media;

import com.baidu.news.model.RecommendPicList;
import com.google.gson.reflect.TypeToken;

class RecommendPicListToken extends TypeToken<RecommendPicList> {

    final RecommendPicHttpCallback callback;

    RecommendPicListToken(RecommendPicHttpCallback callback) {
        this.callback = callback;
    }
}
