/*
 * Empty abstract base type; it declares no fields or methods.
 */
package com.jalsalia.vswxk.base.ui.widget.listview;

public abstract class AbstractListBase {
}
