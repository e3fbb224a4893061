/*
 * Empty interface with no methods; implementing it adds only the type.
 */
package com.jalsalia.vswxk.base.ui.widget;

public interface WidgetCallback {
}
