/*
 * Contract for launch-flag handlers: one test for whether a flag set applies, and one action run
 * against the launching intent.
 */
package com.baidu.angela.api.component.activity.flag;

import android.content.Intent;

import java.lang.reflect.Method;

public abstract class FlagSupport {
    public abstract boolean matchesFlag(int flags);
    public abstract Object invoke(Object target, Method method, Intent intent);
}
