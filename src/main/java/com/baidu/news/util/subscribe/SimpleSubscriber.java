package com.baidu.news.util.subscribe;

import rx.Subscriber;

/**
 * <pre>
 * 仅把 onFinished() 方法暴露出来，子类可以实现该方法来做相应处理，而无需实现其它方法
 * </pre>
 */
public class SimpleSubscriber<T> extends Subscriber<T> {
    /**
     * Both onCompleted() and onError(Throwable) call onFinished(). Values passed to onNext are ignored.
     */
    @Override
    public void onCompleted() {
        onFinished();
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable throwable) {
        onFinished();
    }

    public void onFinished() {

    }
}
