/*
 * Empty marker interface with no methods, so implementing it adds no behavior.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

public interface RouterMarker {

}
