/*
 * Reaches the process's ActivityThread by reflection and reads or replaces its Instrumentation.
 * getCurrentActivityThread caches the first non-null result; if calling currentActivityThread
 * directly yields null, it retries on the main looper and waits briefly. getInstrumentation and
 * setInstrumentation both go through that cached object, so they act on the same ActivityThread
 * instance.
 */
package com.baidu.angela.api.hook.compat;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;

import com.baidu.angela.api.utils.reflect.FieldUtils;
import com.baidu.angela.api.utils.reflect.MethodUtils;

import java.lang.reflect.InvocationTargetException;

public class ActivityThreadCompat {

    private static Class activityThreadClass = null;

    private static Object cachedActivityThread;

    /**
     * Synchronized so concurrent first calls do not race on the cache; a null result is not cached
     * and is retried on the next call.
     */
    public static final synchronized Object getCurrentActivityThread() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (cachedActivityThread == null) {
            Class<?> currentActivityThreadClass = getActivityThreadClass();
            cachedActivityThread = MethodUtils.invokeStaticMethod(currentActivityThreadClass, "currentActivityThread", new Object[0]);
            if (cachedActivityThread == null) {
                cachedActivityThread = fetchCurrentActivityThreadOnMainThread();
            }
        }
        return cachedActivityThread;
    }

    public static final Class getActivityThreadClass() throws ClassNotFoundException {
        if (activityThreadClass == null) {
            activityThreadClass = Class.forName("android.app.ActivityThread");
        }
        return activityThreadClass;
    }

    // 在主线程上获取ActivityThread, 非主线程调用时最多等待300ms
    private static Object fetchCurrentActivityThreadOnMainThread() {
        // Posts the lookup to the main thread and, when called off it, waits up to 300 ms for the
        // notify. On the main thread it returns null at once, since the posted task runs only
        // after this returns. If the task notifies before wait starts, the wait runs the full 300
        // ms.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        final Object lock = new Object();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    cachedActivityThread = MethodUtils.invokeStaticMethod(getActivityThreadClass(), "currentActivityThread", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }
        });
        if (cachedActivityThread == null && Looper.getMainLooper() != Looper.myLooper()) {
            synchronized (lock) {
                try {
                    lock.wait(300L);
                } catch (InterruptedException e) {
                }
            }
        }
        return cachedActivityThread;
    }

    public static Instrumentation getInstrumentation() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        return (Instrumentation) MethodUtils.invokeMethod(getCurrentActivityThread(), "getInstrumentation");
    }

    public static void setInstrumentation(Instrumentation instrumentation) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, ClassNotFoundException {
        FieldUtils.writeField(ActivityThreadCompat.getCurrentActivityThread(), "mInstrumentation", instrumentation);
    }

}
