/*
 * Empty abstract base type; subclasses inherit no fields or methods.
 */
package com.jalsalia.vswxk.base.tencentWeb.utils;

public abstract class WebBridgeBase {

}
