/*
 * Declares a class with no fields, constructors or methods.
 */
package com.jalsalia.vswxk.base.tencentWeb.utils;

public class X5WebViewDataBase {
}
