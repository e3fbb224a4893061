package com.jalsalia.vswxkapt.wxkrouter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a router action class. The annotation processor registers each marked class with
 * UrlRouterManager under actionName.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface WxkRouterActionInit {
    String actionName();
}
