/*
 * Handles a single-top launch: when the target is not the top entry of the activity stack, the
 * single-top flag is removed from the intent.
 */
package com.baidu.angela.api.component.activity.flag;

import android.content.Intent;

import com.baidu.angela.api.component.activity.ActivityStack;
import com.baidu.angela.api.utils.L;

import java.lang.reflect.Method;

public class SingleTopFlag extends FlagSupport {
    @Override
    public boolean matchesFlag(int flags) {
        return (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
    }

    @Override
    public Object invoke(Object target, Method method, Intent intent) {
        L.log("SINGLE_TOP  invoked! ====");
        String targetName = intent.getComponent().getClassName();
        ActivityStack stack = ActivityStack.getInstance();
        ActivityStack.ActivityMapData top = stack.peekTop();
        // For example, stack A,B with target B keeps the flag, while target A loses it.
        if (!top.targetName.equals(targetName)) {
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return null;
    }
}
