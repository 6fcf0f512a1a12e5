/*
 * Method marker giving the URI that the proxy opens; methods without it do nothing.
 */
package com.android.router.scheme;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法对应的scheme路由地址
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Route {
    // Must be non-empty; its query parameters become String extras.
    String url();
}
