package com.baidu.news.dynamicSo;

import rx.functions.Func1;

import com.baidu.common.NumberUtils;

class DynamicVideoLoader$5 implements Func1<DynamicDown, Boolean> {

    final DynamicVideoLoader loader;

    DynamicVideoLoader$5(DynamicVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public Boolean call(DynamicDown downloadResult) {
        long version = loader.getVersion();
        loader.newVersion = Math.max(version, NumberUtils.toLong(downloadResult.getVer()));
        return Boolean.valueOf(downloadResult != null && NumberUtils.toLong(downloadResult.getVer()) > version);
    }
}
