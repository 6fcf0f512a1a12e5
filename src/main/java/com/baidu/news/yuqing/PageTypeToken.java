/*
 * Supplies PdCommentList as the target type when Gson parses a later-page response.
 */
package com.baidu.news.yuqing;

import com.google.gson.reflect.TypeToken;

class PageTypeToken extends TypeToken<PdCommentList> {

    final PageResponseListener owner;

    PageTypeToken(PageResponseListener owner) {
        this.owner = owner;
    }

}
