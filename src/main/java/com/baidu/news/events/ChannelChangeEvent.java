package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The channel list was edited: resetSelection when channels changed (the tabs are rebuilt),
 * animated when a channel was tapped in the editor.
 */
public class ChannelChangeEvent extends NamedObject {

    public boolean resetSelection;

    public boolean animated;

    public ChannelChangeEvent(boolean resetSelection, boolean animated) {
        this.resetSelection = resetSelection;
        this.animated = animated;
    }

    public boolean isResetSelection() {
        return resetSelection;
    }

    public boolean isAnimated() {
        return animated;
    }
}
