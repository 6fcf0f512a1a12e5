package com.baidu.speech;

/**
 * Receives the events that an {@link EventManager} publishes.
 */
public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
