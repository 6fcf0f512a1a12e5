/*
 * Marker interface for loader callbacks; it declares no methods.
 */
package com.baidu.news.offline.loader;

public interface LoadCallback {

}
