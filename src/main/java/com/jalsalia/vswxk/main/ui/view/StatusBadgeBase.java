/*
 * Abstract class with no members, so it adds no behavior.
 */
package com.jalsalia.vswxk.main.ui.view;

public abstract class StatusBadgeBase {
}
