package com.ralvevo.jalsalia.commons.cordova.base;

/**
 * A URL override result that carries the page's tracking parameter "tra".
 */
public interface IBaseUrlOverrideResult {

    String getTra();
}
