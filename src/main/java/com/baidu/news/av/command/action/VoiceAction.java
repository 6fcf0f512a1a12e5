package com.baidu.news.av.command.action;

/**
 * Voice controller action
 */
public interface VoiceAction {
    /**
     * Runs the command for one recognized phrase. It returns nothing, and any effect goes out
     * through the default EventBus.
     */
    void execute();
}
