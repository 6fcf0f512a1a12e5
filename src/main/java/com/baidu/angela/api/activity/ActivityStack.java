/*
 * Keeps a process-wide stack of live activities, each paired with a target name: the activity it
 * stands in for, taken from the target-activity intent extra, or its own local class name when
 * that extra is empty. register installs lifecycle callbacks that keep the stack current. On
 * create they mark any single-instance proxy slot in use and push the activity. On resume they
 * raise that slot's order, and on destroy they release the slot and then remove the entry. The
 * lookups scan from the oldest entry to the newest and return the first match.
 */
package com.baidu.angela.api.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.angela.api.utils.L;

import java.util.Stack;

public class ActivityStack {

    /**
     * Eager singleton built at class load; the callbacks and every lookup share this one stack.
     */
    private static ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance() {
        return instance;

    }

    /**
     * Vector order runs from the bottom of the stack, so each for-each lookup below meets the
     * oldest matching entry first.
     */
    private Stack<ActivityMapData> stack = new Stack<ActivityMapData>();

    public Stack<ActivityMapData> getStack() {
        return stack;
    }

    /**
     * Compares stored target names, so an activity started through a proxy is found under the name
     * it stands in for, not under the proxy's class.
     */
    public boolean containsTarget(String target) {
        for (ActivityMapData activityMapData : stack) {
            if (activityMapData.targetName.equals(target)) {
                return true;
            }
        }
        return false;
    }

    public void pushActivity(Activity activity, String target) {
        ActivityMapData amd = new ActivityMapData();
        amd.activity = activity;
        amd.targetName = target;

        stack.push(amd);
    }

    /**
     * Stack.peek throws EmptyStackException when nothing is tracked.
     */
    public ActivityMapData peekTop() {
        return stack.peek();
    }

    /**
     * Matches by reference. The break right after remove stops the iterator from calling next() on
     * a list that has changed, which would throw ConcurrentModificationException.
     */
    public void removeActivity(Activity activity) {
        for (ActivityMapData activityMapData : stack) {
            if (activityMapData.activity == activity) {
                stack.remove(activityMapData);
                break;
            }
        }
    }

    /**
     * Matches the activity's own class name, such as a proxy name, not its target. finish() only
     * asks the activity to end; the entry stays until onActivityDestroyed removes it.
     */
    public void finishActivity(String activityLocalClassName) {
        for (ActivityMapData activityMapData : stack) {
            if (activityMapData.activity.getLocalClassName().equals(activityLocalClassName)) {
                activityMapData.activity.finish();
                break;
            }
        }

    }

    public Activity getActivityByName(String activityName) {
        for (ActivityMapData activityMapData : stack) {
            if (activityMapData.activity.getLocalClassName().equals(activityName)) {
                return activityMapData.activity;
            }
        }

        return null;
    }

    public Activity getActivityByTarget(String targetName) {
        for (ActivityMapData activityMapData : stack) {
            if (activityMapData.targetName.equals(targetName)) {
                return activityMapData.activity;
            }
        }

        return null;
    }

    /**
     * Needs API 14 for lifecycle callbacks; each call adds another callback set, so a second call
     * would push every activity twice.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void register(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                SingleInstanceRecycler.getInstance().markInUse(activity.getLocalClassName()); //mark singleInstance activity make it in use

                // Activities started through a proxy carry their real target here; others fall
                // back to their own class name, so pushed targets are never empty.
                String target = activity.getIntent().getStringExtra("com.baidu.angela.TargetActivity");
                if (TextUtils.isEmpty(target)) {
                    target = activity.getLocalClassName();
                }
                L.debug("ActivityLifecycleCallbacks onCreate , act is %s , target is %s", activity.getLocalClassName(), target);
                ActivityStack.getInstance().pushActivity(activity, target);

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                L.debug("onActivityResumed : %s ", activity.getLocalClassName());
                // A fresh order value makes this slot the most recently used one, so the recycler
                // evicts other slots first.
                SingleInstanceRecycler.getInstance().updateOrder(activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String activityName = activity.getLocalClassName();
                L.debug("onActivityDestroyed %s ", activityName);
                // release looks the activity up in this stack, so it must run before the entry is
                // removed; it keeps the slot while the activity it finds is not finishing.
                SingleInstanceRecycler.getInstance().release(activityName);
                ActivityStack.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * Inner class, so each entry holds a reference to the enclosing ActivityStack. targetName
     * starts as "" so equals calls on an entry never hit a null target.
     */
    public class ActivityMapData {
        public Activity activity;
        public String targetName;

        public ActivityMapData() {
            targetName = "";
        }
    }
}
