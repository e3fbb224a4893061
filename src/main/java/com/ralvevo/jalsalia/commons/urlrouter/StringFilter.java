/*
 * Single-method test that decides whether a given string is accepted.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

public interface StringFilter {
    boolean accept(String string);
}
