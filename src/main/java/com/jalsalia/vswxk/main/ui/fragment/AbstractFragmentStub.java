/*
 * An abstract base type with no members and no behavior of its own.
 */
package com.jalsalia.vswxk.main.ui.fragment;

public abstract class AbstractFragmentStub {
}
