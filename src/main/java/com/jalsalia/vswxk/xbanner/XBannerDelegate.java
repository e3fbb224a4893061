/*
 * Empty abstract type; it declares no fields, methods or behaviour.
 */
package com.jalsalia.vswxk.xbanner;

public abstract class XBannerDelegate {
}
