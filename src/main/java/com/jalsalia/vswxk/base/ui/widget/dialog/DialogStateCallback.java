/*
 * Callback interface whose one method receives a dialog along with two boolean state flags.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import android.app.Dialog;

/**
 * 弹框显示状态的回调接口
 *
 */
public interface DialogStateCallback {
	
	public void onDialogClick(Dialog dialog, boolean show, boolean isAdded);
}
