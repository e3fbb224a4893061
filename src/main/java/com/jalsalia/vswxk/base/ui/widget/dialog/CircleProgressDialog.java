/*
 * Modal loading dialog showing a spinning image and an optional message. The rotation starts in
 * the constructor, and since back press, outside touch and cancel are all blocked, the dialog
 * closes only through dismiss.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.vswxk.R;

/**
 * 环形的ProgressDialog
 * 
 */
public class CircleProgressDialog extends Dialog {
	private Context context;
	private static final String TAG = "ProgressDialog";
	private ImageView loadingIv;
	private String mtextmsg;
	private TextView contentTv, titleTv;

	public CircleProgressDialog(Context context) {
		super(context, R.style.GenealDialog);
		// The layout is set first so findViewById can find the image and text views below.
		this.setContentView(R.layout.dialog_progress);
		this.context = context;
		// 在当前的界面旋转
		Animation rotate = AnimationUtils.loadAnimation(context,
				R.anim.dialog_rotate);
		loadingIv = (ImageView) findViewById(R.id.progress_dialog_loading);
		loadingIv.startAnimation(rotate);
		contentTv = (TextView) findViewById(R.id.content_tv);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

	/**
	 * 
	 * 动态设置内容区域
	 * 
	 * @param msg
	 */

	public void setMessage(String msg) {
		mtextmsg = msg;
		// A null message leaves whatever text is already shown.
		if (mtextmsg != null) {
			contentTv.setText(mtextmsg);
		}
	}

	/**
	 * 
	 * 动态设置内容区域
	 * 
	 * @param msgid
	 */

	public void setMessage(int msgid) {
		mtextmsg = context.getString(msgid);
		if (mtextmsg != null) {
			contentTv.setText(mtextmsg);
		}
	}

	/**
	 * Left empty so the back key neither cancels nor dismisses the dialog.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

}
