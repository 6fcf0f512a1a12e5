/*
 * For added services, installs only the shared activity-manager proxy, and does nothing when the
 * metadata reports no new service.
 */
package com.baidu.angela.api.hook.support;

import android.app.Application;

import com.baidu.angela.api.utils.L;

/**
 * 如果是对service做了增加操作，则只需要hook ActivityManager
 */
public class ServiceHook extends ComponentHook {

    @Override
    protected boolean shouldHook(ComponentMetaInfo metaInfo) {
        return metaInfo.hasNewService();
    }

    public void doHook(ComponentMetaInfo metaInfo, Application application) throws Exception {


        if (!shouldHook(metaInfo))  {
            //不满足hook的条件还是不要去做
            return;
        }

        L.log("ServiceHook#doHook");
        //hook ActivityManager
        hookActivityManager();
        
    }
    
}
