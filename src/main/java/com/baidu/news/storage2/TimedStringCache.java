/*
 * Declares a string cache whose entries carry an expiry time given on each put.
 */
package com.baidu.news.storage2;

import com.baidu.news.api.ReleasableService;

/**
 * cache service -- time for expiry
 */
public interface TimedStringCache extends ReleasableService {

  public boolean put(final String key, final String value, final long expiredTime);

  public String get(final String key);

}
