/*
 * Empty abstract class that declares no members.
 */
package com.jalsalia.vswxk.base.ui.widget.viewpager;

public abstract class ViewPagerHelper {
}
