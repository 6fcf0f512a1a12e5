/*
 * Base type for handlers that each recognise one attribute by name and apply its value to a
 * running Activity, plus a shared launch-mode lookup used by the flag handlers.
 */
package com.baidu.angela.api.component.activity.attr;

import android.app.Activity;

import com.baidu.angela.common.model.AttributeInfo;
import com.baidu.angela.common.model.ComponentInfo;

public abstract class AttrSupport {
    public abstract void apply(Activity activity, ComponentInfo componentInfo);

    public abstract boolean matchesName(String name);

    /**
     * Returns the launchMode attribute's raw string, or null when the target is null or has no
     * launchMode entry.
     */
    public static String getLaunchMode(ComponentInfo target) {
        if (target != null) {
            AttributeInfo launchMode = target.getAttributeMap().get("launchMode");
            return launchMode == null ? null : launchMode.getValue();
        }
        return null;
    }
}
