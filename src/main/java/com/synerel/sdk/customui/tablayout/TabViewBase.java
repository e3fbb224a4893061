/*
 * Declares an empty abstract base class with no members.
 */
package com.synerel.sdk.customui.tablayout;

public abstract class TabViewBase{
}
