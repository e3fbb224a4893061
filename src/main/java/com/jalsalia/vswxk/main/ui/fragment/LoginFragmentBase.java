/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.jalsalia.vswxk.main.ui.fragment;

public abstract class LoginFragmentBase {
}
