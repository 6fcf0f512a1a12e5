/*
 * Base for per-attribute handlers: supports claims an attribute name, and apply copies that
 * attribute from an ActivityInfo onto a live Activity.
 */
package com.baidu.angela.api.activity.attr;

import android.app.Activity;

import com.baidu.angela.common.model.ActivityInfo;
import com.baidu.angela.common.model.AttributeInfo;

/**
 *  Activity 属性的分析与解析
 */

public abstract class AttrSupport {

    /**
     * Returns the launchMode entry's value, or null when info is null or has no such entry.
     */
    public static String getLaunchMode(ActivityInfo info) {
        if (info != null) {
            AttributeInfo attributeInfo =
                    info.getAttributeMap().get("launchMode");
            return attributeInfo == null ? null : attributeInfo.getValue();
        } else {
            return null;
        }
    }

    public abstract boolean supports(String key);

    public abstract void apply(Activity activity, ActivityInfo target);
}
