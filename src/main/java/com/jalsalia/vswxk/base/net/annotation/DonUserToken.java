/*
 * Runtime annotation for request methods that should not carry the user token; value defaults to
 * false.
 */
package com.jalsalia.vswxk.base.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不带UserToken
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DonUserToken {
    boolean value() default false;
}
