package com.jalsalia.vswxk.commons.utils;

/**
 * Asset Protocol switch interface
 *
 */
public interface RewriteStrategy {

}
