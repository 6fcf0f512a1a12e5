/*
 * Calls a method chosen by its name, whether it is static, and the runtime types of the given
 * arguments. findMethod walks the declared methods of the class and then of each superclass, and
 * returns the first one that accepts the arguments. accepts compares each argument with its
 * parameter type, using wrap so that boxed values match primitive parameters.
 */
package com.baidu.angela.api.utils.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 按方法名和实参反射调用方法, 沿父类向上查找声明的方法(包括私有方法)
 */
public class MethodUtils {

    public static Object invokeMethod(Object target, String methodName, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = findMethod(target.getClass(), methodName, args, false);
        return method.invoke(target, args);
    }

    public static Object invokeStaticMethod(Class<?> cls, String methodName, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = findMethod(cls, methodName, args, true);
        return method.invoke(null, args);
    }

    private static Method findMethod(Class<?> cls, String methodName, Object[] args, boolean isStatic)
            throws NoSuchMethodException {
        // A null args array counts as no arguments.
        int count = args == null ? 0 : args.length;
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName)
                        && Modifier.isStatic(method.getModifiers()) == isStatic
                        && accepts(method.getParameterTypes(), args, count)) {
                    // The first match wins, so a method in the subclass is found before one it
                    // overrides in a superclass.
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "#" + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args, int count) {
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // A parameter of type int takes an Integer but not a Long, since isInstance is checked
            // against the wrapper class.
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
            // A null argument fits any reference parameter but no primitive one.
            if (args[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        if (type == float.class) return Float.class;
        // double is the only primitive left at this point that a parameter can have.
        return Double.class;
    }
}
