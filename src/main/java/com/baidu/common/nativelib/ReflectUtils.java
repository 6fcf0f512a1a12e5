/*
 * Reflection helpers that find private fields and methods by searching from an object's runtime
 * class up through its superclasses and make each found member accessible. They also put new
 * elements at the front of an array-typed field.
 */
package com.baidu.common.nativelib;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectUtils {

    /**
     * The most derived declaration wins, so a subclass field shadows a field of the same name
     * higher up. If the search passes Object without a match, NoSuchFieldException is thrown.
     */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        Class clazz = instance.getClass();

        while(clazz != null) {
            try {
                Field e = clazz.getDeclaredField(name);
                if(!e.isAccessible()) {
                    e.setAccessible(true);
                }

                return e;
            } catch (NoSuchFieldException ignored) {
                clazz = clazz.getSuperclass();
            }
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Parameter types must match the declaration exactly; subtypes do not match.
     */
    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class clazz = instance.getClass();

        while(clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if(!method.isAccessible()) {
                    method.setAccessible(true);
                }

                return method;
            } catch (NoSuchMethodException ignored) {
                clazz = clazz.getSuperclass();
            }
        }

        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    /**
     * Builds a new array of the original's component type with appendVals first. Example: original
     * [a, b] and appendVals [x] give [x, a, b]. An element not assignable to that type makes
     * arraycopy throw ArrayStoreException.
     */
    public static void prependToArrayField(Object obj, String fieldName, Object[] appendVals)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = findField(obj, fieldName);
        Object[] original = (Object[]) field.get(obj);
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(),
                original.length + appendVals.length);

        System.arraycopy(appendVals, 0, combined, 0, appendVals.length);
        System.arraycopy(original, 0, combined, appendVals.length, original.length);

        field.set(obj, combined);
    }
}
