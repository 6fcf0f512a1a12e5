/*
 * Callback for work that ends either in completion or in an error carrying its Throwable.
 */
package com.baidu.news.callback;

public interface Callback2 {

    void onComplete();

    void onError(Throwable e);
}
