/*
 * Checks the metadata for a new activity and, only if one was added, installs the activity-manager
 * proxy, registers the activity stack and wraps Instrumentation, in that order.
 */
package com.baidu.angela.api.hook.support;

import android.app.Application;

import com.baidu.angela.api.utils.L;

/**
 * 对于增加了Activity的情况，不仅仅需要进行AMS的hook， 同时需要对Instrumentation进行hook
 */
public class ActivityHook extends ComponentHook {

    @Override
    protected boolean shouldHook(ComponentMetaInfo metaInfo) {
        return metaInfo.hasNewActivity();
    }

    public void doHook(ComponentMetaInfo metaInfo, Application application) throws Exception {

        // Each helper is guarded by its own static flag, so repeated calls do not stack proxies.
        if (!shouldHook(metaInfo)) {
            //不满足hook的条件还是不要去做
            return;
        }

        L.log("ActivityHook#doHook");
        //hook ActivityManagerService
        hookActivityManager();
        //向ActivityStack进行注册
        initActivityStack(application);
        //hook Instrumentation
        hookInstrumentation();
    }

}
