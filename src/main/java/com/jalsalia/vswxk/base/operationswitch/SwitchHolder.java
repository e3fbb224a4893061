/*
 * Empty abstract class that declares no members.
 */
package com.jalsalia.vswxk.base.operationswitch;

public abstract class SwitchHolder {
}
