package com.jalsalia.vswxk.base.operationswitch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 灰度控制变量注入注解
 * 用于标记灰度开关变量
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface SwitchInit {
    /**
     * 默认值 false 为上线功能， true 为下线功能
     */
    boolean defaultValue() default false;
}
