/*
 * Runtime annotation for request methods whose value says whether the request is signed; omitting
 * value gives true.
 */
package com.jalsalia.vswxk.base.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求是否需要加签名
 * 默认加签  true 加签   false 不加签
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NeedSign {
    boolean value() default true;
}
