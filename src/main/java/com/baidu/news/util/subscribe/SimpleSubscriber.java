package com.baidu.news.util.subscribe;

import b.o;

/**
 * <pre>
 * 仅把 onFinished() 方法暴露出来，子类可以实现该方法来做相应处理，而无需实现其它方法
 * </pre>
 */
public class SimpleSubscriber<T> extends o<T> {
    /**
     * Both s_() and a(Throwable) call onFinished(). Values passed to a_ are ignored.
     */
    @Override
    public void s_() {
        onFinished();
    }

    @Override
    public void a_(T t) {

    }

    @Override
    public void a(Throwable throwable) {
        onFinished();
    }

    public void onFinished() {

    }
}
