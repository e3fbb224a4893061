/*
 * Wraps an Android Dialog holding a title and two tappable text views, sized to 80% of the screen
 * width. The constructors store the listener and any texts, then init inflates the layout, puts
 * each non-empty text over the layout's default, and routes both buttons to this object's onClick.
 * A tap calls the left or right method of IClickListener and then closes the dialog. show and
 * dismiss act only when the dialog is in the opposite state, so repeated calls do nothing.
 */
package com.jalsalia.vswxk.promotion.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsalia.vswxk.R;

/**
 * 两个按键的dialog
 */
public class TwoButtonSetDialog implements View.OnClickListener {
	private Dialog dialog;
	private TextView mTitleView;
	private TextView mLeftBtn;
	private TextView mRightBtn;
	private String mTitle;
	private String mLeftTitle;
	private String mRightTitle;
	private IClickListener iClickListener;
	
	/**
	 * Title and button texts stay null here, so init keeps whatever text the layout defines.
	 */
	public TwoButtonSetDialog(Context context, IClickListener _iClickListener) {
		iClickListener = _iClickListener;
		init(context);
	}

	/**
	 * The texts must be assigned before init runs, because init reads them; a null or empty value
	 * falls back to the layout's text.
	 */
	public TwoButtonSetDialog(Context context, String _title, String _leftText, String _rightText, IClickListener _iClickListener) {
		iClickListener = _iClickListener;
		mTitle = _title;
		mLeftTitle = _leftText;
		mRightTitle = _rightText;
		init(context);
	}

	private void init(Context context) {
		View contentview = LayoutInflater.from(context).inflate(R.layout.twobtn_dialog_layout, null);
		dialog = new Dialog(context, R.style.SessionUI_GenealDialog);
		dialog.getWindow().setContentView(contentview);
		mTitleView = (TextView)contentview.findViewById(R.id.goto_bankcard_set_content);
		mLeftBtn = (TextView)contentview.findViewById(R.id.left_button);
		mRightBtn = (TextView)contentview.findViewById(R.id.right_button);
		if(!TextUtils.isEmpty(mTitle)){
			mTitleView.setText(mTitle);
		}
		if(!TextUtils.isEmpty(mLeftTitle)){
			mLeftBtn.setText(mLeftTitle);
		}
		if(!TextUtils.isEmpty(mRightTitle)){
			mRightBtn.setText(mRightTitle);
		}
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowparams = window.getAttributes();
		// Only the width changes. Example: a display 1080 pixels wide gives (int)(1080 * 0.8) =
		// 864 pixels.
		windowparams.width = (int)(context.getResources().getDisplayMetrics().widthPixels *0.8);
		window.setAttributes(windowparams);
		// Both buttons report to this class, so onClick tells them apart by view id.
		contentview.findViewById(R.id.left_button).setOnClickListener(this);
		contentview.findViewById(R.id.right_button).setOnClickListener(this);
		
	}

	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			if (iClickListener != null) {
				// The listener runs before the dialog closes, so it still sees the dialog showing.
				// With a null listener the tap only closes the dialog.
				iClickListener.onLeftClick(v);
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.right_button:
			if (iClickListener != null) {
				iClickListener.onRightClick(v);
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

	public interface IClickListener {
		public void onLeftClick(View v);
		public void onRightClick(View v);
	}
}
