package com.jalsalia.vswxk.base.ui.widget.dialog;

/**
 * 弹框帮助类
 *
 */
public abstract class DialogHelper {

}
