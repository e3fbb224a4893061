/*
 * Runtime annotation giving a request method's read timeout in milliseconds; value has no default.
 */
package com.jalsalia.vswxk.base.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 读取超时的时间为n毫秒
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReadTimeoutMillis {
    int value();
}
