package com.ralvevo.jalsalia.commons.urlrouter;

/**
 * A route action: the router calls {@link #callAction} with the caller's context and intent,
 * and returns its answer to the caller.
 */
public interface IUrlRouterCallAction extends ActionHandler {
}
