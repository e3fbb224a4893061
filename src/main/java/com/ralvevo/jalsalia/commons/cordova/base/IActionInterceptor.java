package com.ralvevo.jalsalia.commons.cordova.base;

/**
 * A page host that wants to know each Cordova action its plugins run (the action name).
 */
public interface IActionInterceptor {

    void handleAction(Object action);
}
