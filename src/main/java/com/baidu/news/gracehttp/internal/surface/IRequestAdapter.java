/*
 * Builds a request object of a caller-chosen type T.
 */
package com.baidu.news.gracehttp.internal.surface;

/**
 * IRequestAdapter
 */
public interface IRequestAdapter<T> {

    T buildRequest();
}
