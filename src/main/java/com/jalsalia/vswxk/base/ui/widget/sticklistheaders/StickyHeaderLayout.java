/*
 * Empty abstract class with no fields or methods of its own.
 */
package com.jalsalia.vswxk.base.ui.widget.sticklistheaders;

public abstract class StickyHeaderLayout {
}
