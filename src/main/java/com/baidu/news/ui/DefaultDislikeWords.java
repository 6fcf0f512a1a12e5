/*
 * A one-item word list holding the owner's default entry from createDefaultBeans, used when a news
 * item carries no dislike words.
 */
package com.baidu.news.ui;

import com.baidu.news.model.ForbidWordBeans;

import java.util.ArrayList;

class DefaultDislikeWords extends ArrayList<ForbidWordBeans> {

    final DislikePopup owner;

    DefaultDislikeWords(DislikePopup owner) {
        this.owner = owner;
        add(owner.createDefaultBeans());
    }
}
