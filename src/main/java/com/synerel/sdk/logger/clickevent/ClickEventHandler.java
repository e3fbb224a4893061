/*
 * Declares no methods, so implementing it only marks the type.
 */
package com.synerel.sdk.logger.clickevent;

public interface ClickEventHandler {
}
