package com.baidu.news.deep.logic;

/**
 * Whether the paid reading's deep state is on; the purchases page turns it off while it is open.
 */
public class DeepStateManager {
    private static final DeepStateManager INSTANCE = new DeepStateManager();

    private boolean enabled = true;

    public static DeepStateManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
