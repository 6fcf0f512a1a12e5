/*
 * Rewritten stopService intents carry ServiceAction 1, and create returns null for other calls.
 */
package com.baidu.angela.api.component.service.method;

import android.content.Intent;

import com.baidu.angela.api.hook.AngelaInternal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StopServiceMethod extends BaseServiceMethod {


    public StopServiceMethod(Object[] args) {
        super(args);
    }

    @Override
    protected void configureIntent(Intent intent) {
       intent.putExtra("com.baidu.angela.ServiceAction", 1);
    }

    /**
     * Sends the already rewritten intent to the stub through startService instead of calling the
     * hooked method, and reports 0.
     */
    @Override
    public Object invokeMethod(Object receiver, Method method) throws InvocationTargetException, IllegalAccessException {
        Intent intent = getIntent();
        AngelaInternal.application.startService(intent);
        return 0;
    }

    public static StopServiceMethod create(Object[] args) {
        if(isNewAddedServiceCall(args)) {
            return new StopServiceMethod(args);
        }
        return null;
    }

}
