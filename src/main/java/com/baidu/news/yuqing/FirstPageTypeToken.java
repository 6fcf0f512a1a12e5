/*
 * Supplies PdCommentList as the target type when Gson parses a first-page response.
 */
package com.baidu.news.yuqing;

import com.google.gson.reflect.TypeToken;

class FirstPageTypeToken extends TypeToken<PdCommentList> {

    final FirstPageResponseListener owner;

    FirstPageTypeToken(FirstPageResponseListener owner) {
        this.owner = owner;
    }

}
