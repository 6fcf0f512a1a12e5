/*
 * Handles launches carrying both SINGLE_TOP and CLEAR_TOP. An untracked target has both flags
 * removed, and a target already on top of the ActivityStack is left alone. Otherwise each entry
 * above the target's nearest tracked occurrence is finished, except singleInstance ones. handle
 * always returns null.
 */
package com.baidu.angela.api.activity.flag;

import android.app.Activity;
import android.content.Intent;

import com.baidu.angela.api.activity.ActivityStack;
import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SingleTopAndClearTopFlag extends FlagSupport {

    @Override
    public boolean matches(int flag) {
        return (flag & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 &&
                (flag & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
    }

    @Override
    public Object handle(Object obj, Method method, Intent intent) {
        L.log("SINGLE_TOP && CLEAR_TOP invoked! ====");

        String targetName = intent.getComponent().getClassName();
        ActivityStack stack = ActivityStack.getInstance();
        if (!stack.containsTarget(targetName)) {
            intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_CLEAR_TOP));
            intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return null;
        } else {
            // Differs from ClearTopFlag here: when the target is already on top, nothing is
            // finished and both flags stay on the intent.
            if (targetName.equals(
                    stack.peekTop().targetName)) {
                return null;
            } else {
                List<ActivityStack.ActivityMapData> topActivities = new ArrayList<ActivityStack.ActivityMapData>();
                // Same walk as in ClearTopFlag, from the last index down to the nearest match;
                // e.g. [A, B, C] with target A collects C then B.
                for (int i = stack.getStack().size(); i > 0; i--) {
                    ActivityStack.ActivityMapData data = stack.getStack().get(i - 1);
                    if (data.targetName.equals(targetName)) {
                        break;
                    } else {
                        topActivities.add(data);
                    }
                }

                for (ActivityStack.ActivityMapData data : topActivities) {
                    Activity activity = data.activity;
                    // Compares each activity's local class name, not its targetName, against the
                    // singleInstance list.
                    if (!ComponentManagerDelegate.getInstance().getLaunchModeSingleInstanceList()
                            .contains(activity.getLocalClassName())) {
                        activity.finish();
                    }
                }

                return null;
            }
        }

    }
}
