/*
 * Empty abstract class that declares no members.
 */
package com.jalsalia.vswxk.main.manager;

public abstract class ManagerBaseH {
}
