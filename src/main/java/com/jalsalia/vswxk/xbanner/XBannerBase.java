/*
 * Empty abstract type with no fields, methods or behaviour of its own.
 */
package com.jalsalia.vswxk.xbanner;

public abstract class XBannerBase {
}
