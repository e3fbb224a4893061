package com.jalsalia.vswxk.promotion.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * 去设置银行卡的提示框：左键取消，右键确认，结果回调给调用方
 */
public class GotoBankCardSetDialog {
	private final TwoButtonSetDialog dialog;

	public GotoBankCardSetDialog(Context context, final ResultListener listener) {
		dialog = new TwoButtonSetDialog(context, new TwoButtonSetDialog.IClickListener() {
			@Override
			public void onLeftClick(View v) {
				if (listener != null) {
					listener.onResult(v, false);
				}
			}

			@Override
			public void onRightClick(View v) {
				if (listener != null) {
					listener.onResult(v, true);
				}
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public interface ResultListener {
		void onResult(View view, boolean result);
	}
}
