package com.baidu.news.api;

/**
 * This interface defined methods of the releasable APIs.
 */
public interface ReleasableService extends Releasable {
	
}
