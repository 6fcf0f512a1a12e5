/*
 * When no ready style exists, clears the style directory and its cached state before a new
 * download. It always emits true, so the chain continues either way.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;

import rx.functions.Func1;

class HomeStyleExistFunc implements Func1<Boolean, Boolean> {
    final HomeStyleManager manager;

    HomeStyleExistFunc(HomeStyleManager manager) {
        this.manager = manager;
    }


    @Override
    public Boolean call(Boolean exists) {
        LogUtil.logLong("HomeStyle", "checkHomeStyleUpdate exist:" + exists);
        if (!exists) {
            HomeStyle.clearStyleDir();
            HomeStyle.resetCache();
        }
        return true;
    }
}
