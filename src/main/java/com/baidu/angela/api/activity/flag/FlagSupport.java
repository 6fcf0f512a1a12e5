/*
 * Strategy base: matches tests intent flag bits, and handle acts on a matching launch intent.
 */
package com.baidu.angela.api.activity.flag;

import android.content.Intent;

import java.lang.reflect.Method;

public abstract class FlagSupport {

    public abstract boolean matches(int flag);

    public abstract Object handle(Object obj, Method method, Intent intent);
}
