/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.jalsalia.vswxk.smartmate.business;

public abstract class SmartmateBusinessBase {
}
