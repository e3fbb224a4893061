/*
 * Empty abstract type that HostFallback.getFallback declares as its return type.
 */
package com.jalsalia.vswxk.commons.utils;

public abstract class FallbackResult {}
