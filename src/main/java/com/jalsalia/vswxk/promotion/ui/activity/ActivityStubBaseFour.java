/*
 * Abstract class with no members; extending it adds no behavior.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

public abstract class ActivityStubBaseFour {
}
