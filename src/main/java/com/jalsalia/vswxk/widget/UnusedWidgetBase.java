/*
 * Declares an empty abstract class that has no members and can't be instantiated.
 */
package com.jalsalia.vswxk.widget;

public abstract class UnusedWidgetBase {
}
