/*
 * Handles a tap on one emoji: the panel starts its hide animation first, then the bound emoji goes
 * to the panel's select listener if one is set.
 */
package com.baidu.news.detail.ui.component;

import android.view.View;

import com.baidu.news.model.NewsEmoji;

class EmojiItemClickListener implements View.OnClickListener {
    final EmojiPanelView panel;
    final NewsEmoji emoji;

    EmojiItemClickListener(EmojiPanelView panel, NewsEmoji emoji) {
        this.panel = panel;
        this.emoji = emoji;
    }

    @Override
    public void onClick(View v) {
        panel.hideEmojiPanel();
        if (panel.emojiSelectListener != null) {
            panel.emojiSelectListener.onEmojiSelected(emoji);
        }
    }
}
