/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.jalsalia.vswxk.base.utils;

public interface EmptyMarker {
}
