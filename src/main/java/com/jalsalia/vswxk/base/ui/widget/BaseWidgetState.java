/*
 * Empty abstract class, declaring no state fields or methods of its own.
 */
package com.jalsalia.vswxk.base.ui.widget;

public abstract class BaseWidgetState {
}
