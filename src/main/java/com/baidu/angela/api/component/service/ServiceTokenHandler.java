/*
 * Forwards every proxied call to target unchanged, except stopServiceToken. For that call the
 * first ComponentName argument is replaced by one with the same package but the class of service.
 */
package com.baidu.angela.api.component.service;

import android.app.Service;
import android.content.ComponentName;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ServiceTokenHandler implements InvocationHandler {

    Object target;
    Service service;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        if (methodName.equals("stopServiceToken")) {
            ComponentName componentName = ((ComponentName) args[0]);
            componentName = new ComponentName(componentName.getPackageName(),service.getClass().getName());
            args[0] = componentName;
        }
        return method.invoke(target, args);
    }
}
