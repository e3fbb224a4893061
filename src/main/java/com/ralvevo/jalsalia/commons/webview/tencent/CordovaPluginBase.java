/*
 * Empty abstract class; subclasses gain only this type, no members.
 */
package com.ralvevo.jalsalia.commons.webview.tencent;

public abstract class CordovaPluginBase {

}
