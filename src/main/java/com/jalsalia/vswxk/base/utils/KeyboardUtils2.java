/*
 * Shows or hides the soft keyboard for a given view through the InputMethodManager of the view's
 * context.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public abstract class KeyboardUtils2 {

	/**
	 * 隐藏键盘
	 *
	 * @param v view info
	 */
	public static void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides only while the input method is active, using the window token of the view's
		// application window.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 显示键盘
	 *
	 * @param v view info
	 */
	public static void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	public static void requestFocusAndShowKeyboard(View v) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) v
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				// Focus is requested first because the input method shows the keyboard for the
				// focused view; any exception is printed and ignored.
				v.requestFocus();
				inputMethodManager.showSoftInput(v, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
