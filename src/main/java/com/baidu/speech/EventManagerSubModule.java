package com.baidu.speech;

/**
 * A stage of a manager (microphone, vad, decoder) that reports to the manager that owns it.
 */
public interface EventManagerSubModule extends EventManager {
    void setOwner(EventManager owner);
}
