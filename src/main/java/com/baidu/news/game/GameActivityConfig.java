/*
 * Holds the two optional game activity items parsed from remote config: one for the feed floating
 * entry and one for the settings page.
 */
package com.baidu.news.game;

public class GameActivityConfig {

    private GameActivityItem floating;

    private GameActivityItem setting;

    public GameActivityItem getFloating() {
        return floating;
    }

    public GameActivityItem getSetting() {
        return setting;
    }

    public void setFloating(GameActivityItem floating) {
        this.floating = floating;
    }

    public void setSetting(GameActivityItem setting) {
        this.setting = setting;
    }
}
