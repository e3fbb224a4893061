/*
 * Builds a modal confirmation dialog from a shared layout. It fills in an optional title, a
 * message, and either a two-button row or a single submit button, depending on which label strings
 * the chosen constructor received. Each constructor stores its strings first and then calls init.
 * init inflates the view, applies the strings and wires every button to this object's onClick. A
 * click is forwarded to the DialogClickListener and then the dialog closes. show and dismiss act
 * only when the dialog exists and is in the opposite state.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsalia.vswxk.base.utils.ScreenSizeUtils;

import app.res3.StyleRes;

/**
 * 通用的 dialog
 */
public class CommonNormalDialog implements View.OnClickListener {
    public static final int LEFTBTN = 1;
    public static final int RIGHTBTN = 2;
    private Dialog dialog;
    private Context context;
    /**
     * Receives button presses; when null, a click only closes the dialog.
     */
    private DialogClickListener iClickListener;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mSubmitBtn;
    private View twoButtonLayout;
    private View oneButtonLayout;
    /**
     * These label strings are read only inside init; a null or empty value makes init keep the
     * text the layout already has.
     */
    private String mTitle;
    private String mContent;
    private String mLeftBtnStr;
    private String mRightBtnStr;
    private String mSubmitBtnStr;

    public interface DialogClickListener {

        void onLeftClick(View view);

        void onRightClick(View view);
    }

    /**
     * Passes no strings, so init hides the title and leaves the content, the labels and the
     * visibility of both button rows as the layout defines them.
     */
    public CommonNormalDialog(Context context, DialogClickListener iClickListener) {
        this.iClickListener = iClickListener;
        init(context);
    }

    /**
     * Single-button variant: with the left and right labels null, init shows oneButtonLayout
     * whenever submitBtnStr is non-empty.
     */
    public CommonNormalDialog(Context context, String title, String content, String submitBtnStr, DialogClickListener iClickListener) {
        this.iClickListener = iClickListener;
        this.mTitle = title;
        this.mContent = content;
        this.mSubmitBtnStr = submitBtnStr;
        init(context);
    }

    /**
     * Two-button variant: both labels must be non-empty for twoButtonLayout to be shown; if either
     * is empty and there is no submit label, the rows keep their inflated visibility.
     */
    public CommonNormalDialog(Context context, String title, String content, String leftBtnStr, String rightBtnStr, DialogClickListener iClickListener) {
        this.iClickListener = iClickListener;
        this.mTitle = title;
        this.mContent = content;
        this.mLeftBtnStr = leftBtnStr;
        this.mRightBtnStr = rightBtnStr;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // With no context, or with an activity that is finishing, nothing is built and dialog
        // stays null, which is why show and dismiss check for null.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(ResourceIds3.commonNormalDialog, null);
        dialog = new Dialog(context, StyleRes.dialogStyle);
        dialog.getWindow().setContentView(view);

        mTitleView = view.findViewById(ResourceIds2.commonDialogTitle);
        mContentView = view.findViewById(ResourceIds2.commonDialogContent);
        twoButtonLayout = view.findViewById(ResourceIds2.twoButtonLayout);
        oneButtonLayout = view.findViewById(ResourceIds2.oneButtonLayout);
        mLeftBtn = view.findViewById(ResourceIds2.leftButton);
        mRightBtn = view.findViewById(ResourceIds2.rightButton);
        mSubmitBtn = view.findViewById(ResourceIds2.submitButton);

        // The title is the only text whose view is hidden when empty; empty content and button
        // texts just keep the layout's default text.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mContentView.setText(mContent);
        }
        if (!TextUtils.isEmpty(mLeftBtnStr)) {
            mLeftBtn.setText(mLeftBtnStr);
        }
        if (!TextUtils.isEmpty(mRightBtnStr)) {
            mRightBtn.setText(mRightBtnStr);
        }
        if (!TextUtils.isEmpty(mSubmitBtnStr)) {
            mSubmitBtn.setText(mSubmitBtnStr);
        }
        // Example: left "Cancel" with right "OK" shows the two-button row; left "Cancel" with
        // right null falls through to the submit check, and with no submit label neither row's
        // visibility is touched.
        if (!TextUtils.isEmpty(mLeftBtnStr) && !TextUtils.isEmpty(mRightBtnStr)) {
            twoButtonLayout.setVisibility(View.VISIBLE);
            oneButtonLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mSubmitBtnStr)) {
            twoButtonLayout.setVisibility(View.GONE);
            oneButtonLayout.setVisibility(View.VISIBLE);
        }
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is overridden, taken from ScreenSizeUtils.getDefaultWidth; the other
        // window attributes keep the values from the dialog style.
        lp.width = ScreenSizeUtils.getDefaultWidth();
        dialogWindow.setAttributes(lp);
        //添加事件
        view.findViewById(ResourceIds2.leftButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.rightButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.submitButton).setOnClickListener(this);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before the dialog is dismissed, so the callback runs while the
        // dialog is still showing.
        if (v.getId() == ResourceIds2.leftButton) {
            if (iClickListener != null) {
                iClickListener.onLeftClick(v);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (v.getId() == ResourceIds2.rightButton) {
            if (iClickListener != null) {
                iClickListener.onRightClick(v);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (v.getId() == ResourceIds2.submitButton) {
            // The submit button reports through onRightClick, so a listener handles the
            // single-button case in the same method as the right button.
            if (iClickListener != null) {
                iClickListener.onRightClick(v);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
