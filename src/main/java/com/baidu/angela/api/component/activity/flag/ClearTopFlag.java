/*
 * Handles a launch intent carrying FLAG_ACTIVITY_CLEAR_TOP by walking the tracked activity stack
 * from the top down and finishing every entry above the nearest one whose target name matches the
 * intent's component. When no entry matches, the clear-top flag is removed from the intent
 * instead.
 */
package com.baidu.angela.api.component.activity.flag;

import android.app.Activity;
import android.content.Intent;

import com.baidu.angela.api.component.activity.ActivityStack;
import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ClearTopFlag extends FlagSupport {
    @Override
    public boolean matchesFlag(int flags) {
        return (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
    }

    @Override
    public Object invoke(Object target, Method method, Intent intent) {
        L.log(" CLEAR_TOP invoked! ====");
        String targetName = intent.getComponent().getClassName();
        ActivityStack stack = ActivityStack.getInstance();
        if (stack.hasTarget(targetName)) {

            List<ActivityStack.ActivityMapData> needTobeFinished = new ArrayList<>();
            // Walks from the last element (the top) toward index 0 and stops at the first match,
            // so only entries above the topmost instance are collected; for example, stack A,B,C,D
            // with target B finishes D and C.
            for (int i = stack.getActivities().size(); i > 0; i--) {
                ActivityStack.ActivityMapData runningActivityItem = stack.getActivities().get(i - 1);
                if (runningActivityItem.targetName.equals(targetName)) {
                    break;
                } else {
                    needTobeFinished.add(runningActivityItem);
                }
            }
            // Entries whose proxy class is listed as single-instance are left running.
            for (ActivityStack.ActivityMapData item : needTobeFinished) {
                Activity proxyActivity = item.activity;
                if (!ComponentManagerDelegate.getInstance().getProxySingleInstanceActivities().contains(proxyActivity.getLocalClassName()))
                    proxyActivity.finish();
            }
            return null;
        }
        // There is no instance to clear back to, so the flag is stripped from the intent in place.
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return null;
    }
}
