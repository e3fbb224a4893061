/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.jalsalia.vswxk.smartmate.app;

public abstract class SmartmateAppBase {
}
