/*
 * The private constructor keeps other classes from creating any instance.
 */
package com.jalsalia.vswxk.base.tencentWeb.utils;

/**
 * 初始化X5 WebView环境入口对象
 */
public class X5WebModule {

    private X5WebModule() {

    }
}
