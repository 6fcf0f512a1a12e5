/*
 * Receives each call on a proxy made by SchemeRouter. It turns the method's Route URI into an
 * Intent and hands the parameter annotations and arguments to the router, which also starts the
 * activity.
 */
package com.android.router.scheme;

import android.content.Intent;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 处理api方法的调用：根据注解构建Intent并打开目标
 */
class SchemeInvocationHandler implements InvocationHandler {

    final SchemeRouter router;

    SchemeInvocationHandler(SchemeRouter router) {
        this.router = router;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        StringBuilder builder = new StringBuilder();
        Route route = method.getAnnotation(Route.class);
        if (route == null) {
            return null;
        }
        builder.append(route.url());
        Intent intent = router.buildIntent(route.url());
        Annotation[][] paramAnnotationArrays = method.getParameterAnnotations();
        if (paramAnnotationArrays != null) {
            // A proxy passes null args for a method without parameters, so an empty array takes
            // its place; the activity is started only from inside this call.
            router.bindParameters(intent, paramAnnotationArrays, args != null ? args : new Object[0]);
        }
        return null;
    }

}
