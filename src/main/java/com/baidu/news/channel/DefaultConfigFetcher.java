/*
 * Single-operation contract for triggering a fetch of the server's default configuration.
 */
package com.baidu.news.channel;

public interface DefaultConfigFetcher {

    void fetch();
}
