package com.baidu.news.dynamicSo;

import b.c.f;
import b.c_2;

class DynamicVideoLoader$2 implements f<String, c_2<Boolean>> {

    final DynamicVideoLoader loader;

    DynamicVideoLoader$2(DynamicVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public c_2<Boolean> call(String arg) {
        return c_2.a(Boolean.valueOf(loader.isExist()));
    }
}
