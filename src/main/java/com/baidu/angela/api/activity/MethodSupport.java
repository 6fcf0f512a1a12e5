/*
 * Base for wrappers around an intercepted method call: it holds the call's argument array, picks
 * the Intent out of it, and by default invokes the method on a receiver with those same arguments.
 */
package com.baidu.angela.api.activity;

import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class MethodSupport {
    protected Object[] args;

    public MethodSupport(Object[] args) {
        this.args = args;
    }

    protected Intent getIntent() {
        Object[] args = this.args;
        // falls back to the first argument when no Intent is found
        int index = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Intent) {
                index = i;
                break;
            }
        }

        return args[index] instanceof Intent ? (Intent) args[index] : null;
    }

    /**
     * Passes the stored array itself, so changes that subclasses make to the Intent inside it
     * reach the real call.
     */
    public Object invokeMethod(Object receiver, Method method)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(receiver, args);
    }


}
