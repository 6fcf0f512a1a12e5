/*
 * Handles an intent carrying both single-top and clear-top. If the target is the top stack entry,
 * nothing is finished. Otherwise the entries above the nearest matching one are finished, as with
 * clear-top alone. If the target is not on the stack, both flags are removed from the intent.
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

public class SingleTopAndClearTopFlag extends FlagSupport {
    @Override
    public boolean matchesFlag(int flags) {
        return (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
    }

    @Override
    public Object invoke(Object target, Method method, Intent intent) {
        L.log("SINGLE_TOP && CLEAR_TOP invoked! ====");
        String targetName = intent.getComponent().getClassName();
        ActivityStack stack = ActivityStack.getInstance();
        if (!stack.hasTarget(targetName)) {
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            // When the target is already on top, the single-top part applies and no entry is
            // finished.
            ActivityStack.ActivityMapData top = stack.peekTop();
            if (!top.targetName.equals(targetName)) {
                List<ActivityStack.ActivityMapData> needTobeFinished = new ArrayList<>();
                // Uses the same top-down walk as ClearTopFlag; for example, stack A,B,C with
                // target B finishes only C, and B itself stays.
                for (int i = stack.getActivities().size(); i > 0; i--) {
                    ActivityStack.ActivityMapData runningActivityItem = stack.getActivities().get(i - 1);
                    if (runningActivityItem.targetName.equals(targetName)) {
                        break;
                    } else {
                        needTobeFinished.add(runningActivityItem);
                    }
                }
                // Proxies listed as single-instance are skipped and stay running.
                for (ActivityStack.ActivityMapData item : needTobeFinished) {
                    Activity proxyActivity = item.activity;
                    if (!ComponentManagerDelegate.getInstance().getProxySingleInstanceActivities().contains(proxyActivity.getLocalClassName()))
                        proxyActivity.finish();
                }
            }
            // Returns null on every path; the target and method arguments are not used.
            return null;
        }
        return null;
    }
}
