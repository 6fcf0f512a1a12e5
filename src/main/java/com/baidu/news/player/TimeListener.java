package com.baidu.news.player;

/**
 * Time listener
 * 
 */
public interface TimeListener {
	void onTimeChanged(long timestamp);
}
