/*
 * Subclasses Gson's TypeToken so the RadioList type is available at runtime; owner holds the
 * RadioDataManager that created it.
 */
package com.baidu.news.media;

import com.baidu.news.model.RadioList;
import com.google.gson.reflect.TypeToken;

class RadioListTypeToken extends TypeToken<RadioList> {

    final RadioDataManager owner;

    RadioListTypeToken(RadioDataManager owner) {

        this.owner = owner;
    }
}
