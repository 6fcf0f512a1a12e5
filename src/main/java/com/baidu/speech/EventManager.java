package com.baidu.speech;

/**
 * Takes commands by name (with JSON params and optional audio data) and reports back through
 * its registered listeners.
 */
public interface EventManager {
    void send(String name, String params, byte[] data, int offset, int length);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}
