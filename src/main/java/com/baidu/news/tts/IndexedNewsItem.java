/*
 * A NamedObject that carries one int index, given at construction.
 */
package com.baidu.news.tts;

import com.baidu.news.NamedObject;

public class IndexedNewsItem extends NamedObject {

    public int index = -1;

    public IndexedNewsItem(int index) {
        this.index = index;
    }

}
