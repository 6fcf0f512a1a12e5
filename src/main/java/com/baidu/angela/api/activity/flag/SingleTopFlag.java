/*
 * Handles SINGLE_TOP launches by comparing the target with the top of the ActivityStack. handle
 * always returns null and only edits the intent's flags.
 */
package com.baidu.angela.api.activity.flag;

import android.content.Intent;

import com.baidu.angela.api.activity.ActivityStack;
import com.baidu.angela.api.utils.L;

import java.lang.reflect.Method;

public class SingleTopFlag extends FlagSupport {

    @Override
    public boolean matches(int flag) {
        return (flag & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
    }

    @Override
    public Object handle(Object obj, Method method, Intent intent) {
        L.log("SINGLE_TOP  invoked! ====");
        String targetName = intent.getComponent().getClassName();
        ActivityStack.ActivityMapData top = ActivityStack.getInstance().peekTop();

        // With no top entry the flags stay as they are; a matching top keeps SINGLE_TOP, and any
        // other top has SINGLE_TOP removed.
        if (top != null) {
            if (top.targetName.equals(targetName)) {
                return null;
            } else {
                intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_SINGLE_TOP));
                return null;
            }
        }
        return null;
    }
}
