package com.baidu.news.dynamicSo;

import rx.functions.Func1;

import com.baidu.common.NumberUtil;

class DynamicVideoLoader$5 implements Func1<DynamicDown, Boolean> {

    final DynamicVideoLoader loader;

    DynamicVideoLoader$5(DynamicVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public Boolean call(DynamicDown downloadResult) {
        long version = loader.getVersion();
        loader.newVersion = Math.max(version, NumberUtil.toLong(downloadResult.getVer()));
        return Boolean.valueOf(downloadResult != null && NumberUtil.toLong(downloadResult.getVer()) > version);
    }
}
