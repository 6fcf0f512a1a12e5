/*
 * Intercepts every call on a dynamic proxy and forwards it to the real activity manager object it
 * wraps. MethodSupportFactory chooses, from the method and its arguments, whether a MethodSupport
 * handles the call or it goes straight through by reflection. Failures are reported, and when the
 * target itself threw, that original cause is rethrown to the caller.
 */
package com.baidu.angela.api.hook;

import android.content.ComponentName;

import com.baidu.angela.api.component.MethodSupport;
import com.baidu.angela.api.component.MethodSupportFactory;
import com.baidu.angela.api.reporter.AngelaStat;
import com.baidu.angela.api.utils.L;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AMProxyDelegate implements InvocationHandler {

    private Object realAmProxy;

    public AMProxyDelegate(Object realAmProxy) {
        this.realAmProxy = realAmProxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        try {
            L.d("AMProxyDelegate %s start=====", method.getName());
            MethodSupport support = MethodSupportFactory.create(method, args);
            if (null == support) {
                result = method.invoke(realAmProxy, args);
            } else {
                result = support.invokeMethod(realAmProxy, method);
            }
        } catch (Exception e) {
            L.d("[warning!!!]AMProxyDelegate invoke cause exception.");
            e.printStackTrace();
            AngelaStat.getInstance().report(e, 1001, "[AMProxyDelegate#invoke]");
            if (e instanceof InvocationTargetException && null != e.getCause()) {
                throw e.getCause();
            }
            // Other exceptions are swallowed and replaced by a default: 0 for int, true for
            // boolean, a ComponentName with this package and an empty class name for
            // ComponentName, and null for any other type.
            if (null == result) {
                Class<?> returnType = method.getReturnType();
                if (returnType == int.class) {
                    result = 0;
                } else if (returnType == boolean.class) {
                    result = true;
                } else if (returnType == ComponentName.class) {
                    result = new ComponentName(AngelaInternal.application.getPackageName(), "");
                }
            }
        }
        return result;
    }
}
