package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * What a page URL is turned into when the web view catches it: the URL's parameters are read
 * first, then the result does its work (usually opening a native page).
 */
public interface UrlOverrideResult {

    void parseParams(String url, List<NameValuePair> params);

    void execResult(Context context);
}
