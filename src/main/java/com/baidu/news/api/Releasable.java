package com.baidu.news.api;

/**
 * This interface defined methods of the releasable APIs.
 */
public interface Releasable {
	/**
	 * release all resources when the caller want to release it
	 */
	void release();

}
