package com.baidu.news.dynamicSo;

import b.c.f;
import b.c_2;

import com.baidu.news.dynamicSo.request.DynamicFilesRequest;

class DynamicVideoLoader$6 implements f<Boolean, c_2<DynamicDown>> {

    final DynamicVideoLoader loader;

    DynamicVideoLoader$6(DynamicVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public c_2<DynamicDown> call(Boolean aBoolean) {
        return new DynamicFilesRequest<DynamicDown>("so_download").doRequest();
    }
}
