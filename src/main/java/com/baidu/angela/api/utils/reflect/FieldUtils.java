/*
 * Finds fields by name in a class and its superclasses and reads or writes them reflectively.
 * getField does the search and returns null on a miss. requireField turns that miss into
 * IllegalAccessException, which the read and write methods let through to their callers.
 */
package com.baidu.angela.api.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 反射读写字段, 沿父类向上查找声明的字段(包括私有字段)
 */
public class FieldUtils {

    public static Field getField(Class<?> cls, String fieldName) {
        // Searching from the given class upward means a subclass field hides a superclass field of
        // the same name.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 继续在父类中查找
            }
        }
        return null;
    }

    private static Field requireField(Class<?> cls, String fieldName) throws IllegalAccessException {
        Field field = getField(cls, fieldName);
        if (field == null) {
            throw new IllegalAccessException("no field " + fieldName + " in " + cls.getName());
        }
        return field;
    }

    public static Object readStaticField(Class<?> cls, String fieldName) throws IllegalAccessException {
        Field field = requireField(cls, fieldName);
        if (!Modifier.isStatic(field.getModifiers())) {
            throw new IllegalAccessException("field " + fieldName + " is not static");
        }
        return field.get(null);
    }

    public static Object readField(Object target, String fieldName) throws IllegalAccessException {
        // The search starts at the runtime class of target, so fields declared in a subclass of
        // the static type are found too; target must not be null.
        return requireField(target.getClass(), fieldName).get(target);
    }

    public static void writeField(Object target, String fieldName, Object value) throws IllegalAccessException {
        requireField(target.getClass(), fieldName).set(target, value);
    }
}
