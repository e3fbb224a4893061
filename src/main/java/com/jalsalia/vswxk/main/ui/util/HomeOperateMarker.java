/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.jalsalia.vswxk.main.ui.util;

public interface HomeOperateMarker {}
