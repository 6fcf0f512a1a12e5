package com.baidu.news.dynamicSo;

import rx.functions.Action1;

import com.baidu.common.file.FileUtil;
import com.baidu.news.NewsApplication;

class DynamicVideoLoader$1 implements Action1<Boolean> {

    final DynamicVideoLoader loader;

    DynamicVideoLoader$1(DynamicVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(Boolean enable) {
        if (enable.booleanValue() && !DynamicVideoLoader.hasLoaded) {
            FileUtil.loadSoFiles(NewsApplication.getContext());
            DynamicVideoLoader.hasLoaded = true;
        }

    }
}
