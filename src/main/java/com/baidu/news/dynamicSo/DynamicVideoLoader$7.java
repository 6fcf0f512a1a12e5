package com.baidu.news.dynamicSo;

import rx.functions.Func1;

class DynamicVideoLoader$7 implements Func1<Boolean, Boolean> {

    final DynamicVideoLoader loader;
    final long lastTime;

    DynamicVideoLoader$7(DynamicVideoLoader loader, long lastTime) {
        this.loader = loader;
        this.lastTime = lastTime;
    }

    @Override
    public Boolean call(Boolean exists) {
        if (exists.booleanValue()) {
            return Boolean.valueOf(Math.abs(System.currentTimeMillis() / (long) 1000 - lastTime) > (long) 1 * 24 * 60 * 60);
        } else {
            loader.resetKeepCache();
            return Boolean.valueOf(true);
        }
    }
}
