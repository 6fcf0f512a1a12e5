/*
 * Callback type that ReaderSettings.clearCache accepts; its single method takes no arguments.
 */
package com.baidu.news.player;

/**
 * Action Listener
 * 
 */
public interface ActionListener {
	void onClearComplete();
}
