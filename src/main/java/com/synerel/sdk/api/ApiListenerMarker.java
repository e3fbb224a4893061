/*
 * Empty marker interface with no members; BaseApiCallback implements it.
 */
package com.synerel.sdk.api;

@SuppressWarnings({"unused", "WeakerAccess"})
public interface ApiListenerMarker {

}
