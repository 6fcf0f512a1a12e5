/*
 * Parameter marker whose value SchemeRouter stores as a Parcelable in one shared Bundle.
 */
package com.android.router.scheme;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数以Parcelable形式放入Intent的bundle中
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface BundleParam {
    // Bundle key; the Bundle itself reaches the Intent under "bundle".
    String key();
}
