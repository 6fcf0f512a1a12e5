/*
 * Tracks activities created after register on one shared stack, pairing each with the target class
 * name it stands for, so launch code can tell whether a target is showing and which proxy hosts
 * it. The lifecycle callbacks push on create and remove on destroy, and feed create, resume and
 * destroy events to SingleInstanceRecycler. Lookups scan from the bottom of the stack, so the
 * oldest match wins.
 */
package com.baidu.angela.api.component.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.angela.api.utils.L;

import java.util.Stack;

/**
 * Maintains the back stack of proxy activities and their target activities manually.
 */
public class ActivityStack {

    /**
     * Eagerly created singleton; all callers share the one stack.
     */
    private static ActivityStack INSTANCE = new ActivityStack();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Pairs a live activity instance with the target name it is shown for; for an activity started
     * without a target extra, targetName is its own local class name.
     */
    public class ActivityMapData {
        // 真实的proxyActivity
        public Activity activity;
        // targetActivity
        public String targetName;
    }

    private Stack<ActivityMapData> activities = new Stack<>();

    public Stack<ActivityMapData> getActivities() {
        return activities;
    }

    public boolean hasTarget(String targetName) {
        for (ActivityMapData data : activities) {
            if (data.targetName.equals(targetName)) {
                return true;
            }
        }
        return false;
    }

    public void push(Activity activity, String targetName) {
        ActivityMapData data = new ActivityMapData();
        data.activity = activity;
        data.targetName = targetName;
        activities.push(data);
    }

    /**
     * 当前栈顶
     */
    public ActivityMapData peekTop() {
        // Throws EmptyStackException when nothing is tracked, as Stack.peek does.
        return activities.peek();
    }

    /**
     * 移除某个Activity
     */
    public void remove(Activity activity) {
        for (ActivityMapData data : activities) {
            if (data.activity == activity) {
                // Breaking right after the removal keeps the fail-fast iterator from advancing
                // over the modified stack, which would throw ConcurrentModificationException.
                activities.remove(data);
                break;
            }
        }
    }

    /**
     * 实际操作finish某一个具体的Activity
     */
    public void finishActivity(String activityName) {
        // Finishes only the first, oldest, entry whose local class name matches; that entry is
        // dropped later, when onActivityDestroyed runs.
        for (ActivityMapData data : activities) {
            if (data.activity.getLocalClassName().equals(activityName)) {
                data.activity.finish();
                break;
            }
        }
    }

    /**
     * 根据Activity的Name查找到Activity实例
     */
    public Activity findActivityByName(String activityName) {
        for (ActivityMapData data : activities) {
            if (data.activity.getLocalClassName().equals(activityName)) {
                return data.activity;
            }
        }
        return null;
    }

    /**
     * 根据Activity的目标targetName查找到Activity实例
     */
    public Activity findActivityByTarget(String targetName) {
        for (ActivityMapData data : activities) {
            if (data.targetName.equals(targetName)) {
                return data.activity;
            }
        }
        return null;
    }

    /**
     * Activity lifecycle callbacks need API 14.
     */
    @TargetApi(14)
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                SingleInstanceRecycler.getInstance().markInUse(activity.getLocalClassName());
                // A proxy carries its target in this extra; an activity launched directly has none
                // and is recorded under its own local class name.
                String targetName = activity.getIntent().getStringExtra(
                        "com.baidu.angela.TargetActivity");
                if (TextUtils.isEmpty(targetName)) {
                    targetName = activity.getLocalClassName();
                }
                L.debug("ActivityLifecycleCallbacks onCreate , act is %s , target is %s",
                        activity.getLocalClassName(), targetName);
                ActivityStack.getInstance().push(activity, targetName);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                L.debug("onActivityResumed : %s ", activity.getLocalClassName());
                // Resuming makes this proxy the most recently used one, so it is the last to be
                // recycled.
                SingleInstanceRecycler.getInstance().bumpOrder(activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String actName = activity.getLocalClassName();
                L.debug("onActivityDestroyed %s ", actName);
                // release runs before remove, so the lookup inside release still finds an entry
                // with this name on the stack and frees the slot only if that activity is
                // finishing.
                SingleInstanceRecycler.getInstance().release(actName);
                ActivityStack.getInstance().remove(activity);
            }
        });
    }
}
