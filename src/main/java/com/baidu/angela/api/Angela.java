/*
 * Public entry point; init hands the Application to the AngelaInternal singleton's init.
 */
package com.baidu.angela.api;

import android.app.Application;

import com.baidu.angela.api.hook.AngelaInternal;

/**
 * 暴露给用户的angela API
 */
public class Angela {
    /*
     * 在Application里面调用初始化
     */
    public static void init(Application application) {
        AngelaInternal.getInstance().init(application);
    }
}
