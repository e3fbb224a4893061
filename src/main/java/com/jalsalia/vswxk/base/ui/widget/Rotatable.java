/*
 * Contract for widgets that accept a new orientation value.
 */
package com.jalsalia.vswxk.base.ui.widget;

public interface Rotatable {
    void setOrientation(int orientation);
}
