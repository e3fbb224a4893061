/*
 * Empty interface with no methods, usable only as a type.
 */
package com.jalsalia.vswxk.base.tencentWeb.utils;

public interface WebBridgeListener {

}
