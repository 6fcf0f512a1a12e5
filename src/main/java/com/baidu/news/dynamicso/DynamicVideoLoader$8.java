package com.baidu.news.dynamicSo;

import b.c_2;
import b.f_2;

class DynamicVideoLoader$8 implements f_2 {

    final DynamicVideoLoader loader;

    DynamicVideoLoader$8(DynamicVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object call(Object observer) {
        return ((c_2) observer)
                .b(new DynamicVideoLoader$8$2(this))
                .b(new DynamicVideoLoader$8$1(this));
    }
}
