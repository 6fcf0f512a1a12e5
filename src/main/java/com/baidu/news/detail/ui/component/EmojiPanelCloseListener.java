/*
 * Click handler for the emoji panel's back control; any click just starts the panel's hide
 * animation.
 */
package com.baidu.news.detail.ui.component;

import android.view.View;

class EmojiPanelCloseListener implements View.OnClickListener {
    final EmojiPanelView panel;

    EmojiPanelCloseListener(EmojiPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(final View v) {
        panel.hideEmojiPanel();
    }
}
