/*
 * Empty marker interface that declares no methods or constants.
 */
package com.synerel.sdk.api;

@SuppressWarnings("WeakerAccess")
public interface ApiMarker {

}
