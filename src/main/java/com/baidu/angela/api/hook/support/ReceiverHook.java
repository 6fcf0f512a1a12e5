/*
 * Added receivers need no hooking: doHook does nothing, even when shouldHook reports a new
 * receiver.
 */
package com.baidu.angela.api.hook.support;

import android.app.Application;

/**
 * 对于增加的Receiver的情况不需要进行相应的hook操作。
 */
public class ReceiverHook extends ComponentHook {
    @Override
    protected boolean shouldHook(ComponentMetaInfo metaInfo) {
        return metaInfo.hasNewReceiver();
    }

    public void doHook(ComponentMetaInfo metaInfo, Application application) throws Exception {
        //什么都不需要做
    }
    
}
