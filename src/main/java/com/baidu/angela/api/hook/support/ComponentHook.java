/*
 * Holds the hooking steps shared by the component-specific subclasses: swapping the
 * activity-manager singleton's instance for a dynamic proxy, registering the activity stack, and
 * wrapping Instrumentation. Each step runs at most once per process. A static flag gates each step
 * and is set only after the step completes, so a step that throws can run again on a later call.
 * Subclasses choose which steps to run through shouldHook and their own doHook.
 */
package com.baidu.angela.api.hook.support;

import android.app.Application;
import android.app.Instrumentation;

import com.baidu.angela.api.component.activity.ActivityStack;
import com.baidu.angela.api.hook.AMProxyDelegate;
import com.baidu.angela.api.hook.InstrumentationDelegate;
import com.baidu.angela.api.hook.compat.ActivityManagerNativeCompat;
import com.baidu.angela.api.hook.compat.ActivityThreadCompat;
import com.baidu.angela.api.hook.compat.IActivityManagerCompat;
import com.baidu.angela.api.hook.compat.SingletonCompat;
import com.baidu.angela.api.utils.L;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * 不同组件进行hook时候需要实现的功能
 */
public abstract class ComponentHook {
    
    /**
     * These flags are static and shared by every subclass, so ServiceHook and ActivityHook both
     * calling hookActivityManager install the proxy only once.
     */
    protected static boolean amHooked = false;
    protected static boolean instrumentationHooked = false;
    protected static boolean stackHooked = false;
    
    protected abstract boolean shouldHook(ComponentMetaInfo metaInfo);
    
    /**
     * hook IActivityManager
     */
    public static void hookActivityManager() throws ClassNotFoundException, IllegalAccessException {
        if (!amHooked) {

            long start = System.currentTimeMillis();

            //拿到ActivityManagerNative的单例
            Object gDefault = ActivityManagerNativeCompat.getGDefault();

            //ActivityManagerNative的单例为Singleton
            Field mInstanceField = SingletonCompat.getMInstanceField();

            //hook AMP，hook的时候需要找类对应的上的接口
            final Object rawIActivityManager = mInstanceField
                    .get(gDefault);
            // The proxy implements only the IActivityManager interface, so the singleton field
            // must be typed as that interface and not as a concrete class.
            Object proxy = Proxy
                    .newProxyInstance(Thread.currentThread()
                                    .getContextClassLoader(),
                            new Class<?>[]{IActivityManagerCompat.getIActivityManagerClass()},
                            new AMProxyDelegate(rawIActivityManager));
            // Writing the proxy back into the singleton's field makes later lookups of the
            // activity manager go through AMProxyDelegate.
            mInstanceField.set(gDefault, proxy);

            long end = System.currentTimeMillis();
            // The logged cost is wall-clock milliseconds from the singleton lookup to the field
            // write.
            L.log("hook amp succeed, cost time : %d" ,(end -start));
            amHooked = true;
        }

    }
    /**
     * 对ActivityStak进行注册
     * @param application
     */
    protected static void initActivityStack(Application application) {
        if (!stackHooked) {
            //向ActiviyStack进行注册
            ActivityStack.register(application);
            stackHooked = true;
        }
    }
    
    protected static void hookInstrumentation() throws InvocationTargetException, NoSuchMethodException, ClassNotFoundException, IllegalAccessException {
        if (!instrumentationHooked) {
            long start = System.currentTimeMillis();
            //hook Instrumentation
            Instrumentation instrumentation = ActivityThreadCompat
                    .getInstrumentation();
            // The instanceof check keeps a delegate from being wrapped inside another delegate
            // when Instrumentation was already replaced; the flag is still set in that case.
            if (!(instrumentation instanceof InstrumentationDelegate)) {
                InstrumentationDelegate delegate = new InstrumentationDelegate(
                        instrumentation);
                ActivityThreadCompat.setInstrumentation(delegate);
            }
            long end = System.currentTimeMillis();
            L.log("hook Instrumentation succeed, cost time : %d" ,(end -start));
            instrumentationHooked = true;
        }
    }
    
}
