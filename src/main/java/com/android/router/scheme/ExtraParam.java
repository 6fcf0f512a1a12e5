/*
 * Parameter marker whose value SchemeRouter puts straight into the Intent as a typed extra.
 */
package com.android.router.scheme;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数直接作为Intent的extra传递
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface ExtraParam {
    // Extra key; it replaces a query parameter of the same name.
    String key();
}
