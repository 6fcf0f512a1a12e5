/*
 * Handles launches carrying FLAG_ACTIVITY_CLEAR_TOP against the tracked ActivityStack. If the
 * target is tracked, it finishes the entries above the target's nearest occurrence; otherwise it
 * drops the flag from the intent. handle always returns null.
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

public class ClearTopFlag extends FlagSupport {

    @Override
    public boolean matches(int flag) {
        return (flag & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
    }

    @Override
    public Object handle(Object obj, Method method, Intent intent) {

        L.log(" CLEAR_TOP invoked! ====");
        String targetName = intent.getComponent().getClassName();

        ActivityStack stack = ActivityStack.getInstance();
        // With no tracked instance there is nothing to clear down to, so only the flag is removed.
        if (!stack.containsTarget(targetName)) {
            intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return null;
        }


        List<ActivityStack.ActivityMapData> topActivities = new ArrayList<ActivityStack.ActivityMapData>();
        // Walks from the last index down, collecting entries until the first matching targetName.
        // Example: [A, B, C, D] with target B collects D then C, and B stays; a target in the last
        // slot collects nothing.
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
            // Entries whose local class name is in the singleInstance list are kept rather than
            // finished.
            if (!ComponentManagerDelegate.getInstance().getLaunchModeSingleInstanceList()
                    .contains(activity.getLocalClassName())) {
                activity.finish();
            }
        }

        return null;
    }
}
