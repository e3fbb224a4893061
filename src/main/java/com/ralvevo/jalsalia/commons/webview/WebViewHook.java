/*
 * Empty interface with no methods; implementing it requires nothing.
 */
package com.ralvevo.jalsalia.commons.webview;

public interface WebViewHook {
}
