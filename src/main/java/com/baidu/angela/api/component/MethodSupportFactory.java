/*
 * Chooses which hooked framework call gets custom handling, returning a MethodSupport wrapper for
 * one of five supported call names and null for everything else.
 */
package com.baidu.angela.api.component;

import com.baidu.angela.api.component.activity.StartActivityMethod;
import com.baidu.angela.api.component.service.method.BindServiceMethod;
import com.baidu.angela.api.component.service.method.StartServiceMethod;
import com.baidu.angela.api.component.service.method.StopServiceMethod;
import com.baidu.angela.api.component.service.method.StopServiceTokenMethod;
import com.baidu.angela.api.hook.AngelaInternal;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Build the startActivity\startService\stopService\bindService\stopServiceToken.
 */
public class MethodSupportFactory {

    /**
     * These are the names that get a wrapper; the switch below has one case for each.
     */
    public static final List<String> SUPPORTED_METHOD_NAMES = Arrays.asList("startActivity",
                    "startService", "stopService", "bindService", "stopServiceToken");

    /**
     * Create startActivity\startService\stopService\bindService\stopServiceToken.
     *
     * @param method user call method.
     * @param args method arguments.
     * @return method support object.
     */
    public static MethodSupport create(Method method, Object[] args) {
        final String methodName = method.getName();
        // We can support these methods only when Angela has already been installed successfully
        if (!SUPPORTED_METHOD_NAMES.contains(methodName)
                || AngelaInternal.getInstance().isInstallSuccess()) {
            // Any name outside the list passes the condition but matches no case, so it falls
            // through to null; a listed name reaches its case only after a successful install.
            switch (methodName) {
                case "startActivity":
                    return StartActivityMethod.create(args);

                case "startService":
                    return StartServiceMethod.create(args);

                case "stopService":
                    return StopServiceMethod.create(args);

                case "bindService":
                    return BindServiceMethod.create(args);

                case "stopServiceToken":
                    return StopServiceTokenMethod.create(args);
            }
        }
        // Reached for unsupported names, and for supported ones before a successful install; each
        // create method may also return null for its own reasons.
        return null;
    }
}
