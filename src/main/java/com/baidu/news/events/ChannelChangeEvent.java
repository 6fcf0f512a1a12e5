package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The channel tabs changed: whether to reset the selection and whether to animate.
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
