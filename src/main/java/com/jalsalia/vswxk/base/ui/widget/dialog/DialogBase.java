/*
 * Empty abstract base type in the dialog package that declares no members.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

public abstract class DialogBase {
}
