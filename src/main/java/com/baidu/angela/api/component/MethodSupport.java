package com.baidu.angela.api.component;

import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hooked method common SuperClass.
 */
public abstract class MethodSupport {

    /**
     * A null array counts as empty. Returns the first Intent found, or null if there is none.
     */
    static protected Intent findIntent(Object[] args) {
        if (args == null) {
            args = new Object[] {};
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Intent) {
                return (Intent) args[i];
            }
        }
        return null;
    }

    protected Object[] args;

    /**
     * Precondition: args is non-null and non-empty. If no Intent is found, index stays 0 and null
     * is returned.
     */
    protected Intent getIntent() {
        int index = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Intent) {
                index = i;
                break;
            }
        }
        return args[index] instanceof Intent ? (Intent) args[index] : null;
    }

    public MethodSupport(Object[] args) {
        this.args = args;
    }

    /**
     * Invoke the method.
     * 
     * @param proxy method class object.
     * @param method will invoke method.
     * @return result.
     * @throws InvocationTargetException invoke failure.
     * @throws IllegalAccessException invoke failure.
     */
    public Object invokeMethod(Object proxy, Method method) throws InvocationTargetException,
            IllegalAccessException {
        // The stored args array is passed as is, so any change made to an Intent inside it reaches
        // the real call.
        return method.invoke(proxy, args);
    }
}
