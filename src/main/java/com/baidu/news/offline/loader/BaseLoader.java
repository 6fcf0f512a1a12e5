/*
 * Abstract generic base for loaders that must support release.
 */
package com.baidu.news.offline.loader;

import com.baidu.news.api.Releasable;

public abstract class BaseLoader<T> implements Releasable {

}
