/*
 * Wraps a platform Dialog that shows an optional title, optional content and either a left/right
 * button pair or one submit button, all from one inflated layout. Each constructor stores its
 * texts and listener first and then calls init, which reads those fields to decide what to show.
 * The fields must therefore be assigned before init runs. Button taps go through onClick, which
 * forwards them to the listener and then dismisses the dialog. Callers open and close it with show
 * and dismiss, or reach the underlying Dialog and content TextView through the getters.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsalia.vswxk.base.utils.ScreenSizeUtils;

import app.res3.StyleRes;

/**
 *
 * 通用双按钮弹框
 *
 */
public class GeneralCommonDialog implements View.OnClickListener {

    private Dialog dialog;
    private TextView mTitleView;
    private TextView mContentView;

    /**
     * Receives button taps. A method is only called for a button that got a non-empty title,
     * because only those buttons get a click listener in init.
     */
    public interface GeneralDialogListener {
        void onLeftClick(View v);

        void onRightClick(View v);

        void onSubmitClick(View v);
    }

    private String mTitle;
    private CharSequence mContent;
    private String mLeftButtonTitle;
    private String mRightTitle;
    private GeneralDialogListener iClickListener;
    private TextView mLeftBtn;
    private TextView mRightBtn;


    private TextView mSingleSumbitBtn;
    private LinearLayout mTwoButtonContainer;
    // true 两个按钮  false 单按钮
    private boolean mIsTwoBtn = true;
    private String mSumbitTitle;

    /**
     * Sets only the listener, so every text stays null. Title and content are hidden, and in the
     * default two-button mode neither button gets a click listener.
     */
    public GeneralCommonDialog(Context context, GeneralDialogListener iClickListener) {
        this.iClickListener = iClickListener;
        init(context);
    }

    public GeneralCommonDialog(Context context, String mTitle, CharSequence mContent, String mLeftButtonTitle, String mRightTitle, GeneralDialogListener iClickListener) {
        this.iClickListener = iClickListener;
        this.mTitle = mTitle;
        this.mContent = mContent;
        this.mLeftButtonTitle = mLeftButtonTitle;
        this.mRightTitle = mRightTitle;
        init(context);
    }

    public GeneralCommonDialog(Context context, CharSequence mContent, String mLeftButtonTitle, String mRightTitle, GeneralDialogListener iClickListener) {
        this.iClickListener = iClickListener;
        this.mContent = mContent;
        this.mLeftButtonTitle = mLeftButtonTitle;
        this.mRightTitle = mRightTitle;
        init(context);
    }

    /**
     * The only constructor that can select single-button mode. With isTwoBtn true, the left and
     * right titles stay null, so the pair is shown without click listeners.
     */
    public GeneralCommonDialog(Context context, boolean isTwoBtn, String title, CharSequence contnet, String submit, GeneralDialogListener iClickListener) {
        this.iClickListener = iClickListener;
        this.mIsTwoBtn = isTwoBtn;
        this.mTitle = title;
        this.mContent = contnet;
        this.mSumbitTitle = submit;
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(ResourceIds3.dialog_title_content_two_btn, null);

        dialog = new Dialog(context, StyleRes.full_dialog_style);
        Window window = dialog.getWindow();
        window.setContentView(root);

        mTitleView = (TextView) root.findViewById(ResourceIds2.tv_title);
        mContentView = (TextView) root.findViewById(ResourceIds2.tv_content);

        mTwoButtonContainer = (LinearLayout) root.findViewById(ResourceIds2.two_btn_container);
        mLeftBtn = (TextView) root.findViewById(ResourceIds2.lefttxt);
        mRightBtn = (TextView) root.findViewById(ResourceIds2.righttxt);

        mSingleSumbitBtn = (TextView) root.findViewById(ResourceIds2.single_sumbmit_btn);


        // Example: a title of null or "" hides the title view as GONE, so it takes no space, while
        // "Notice" sets the text and makes the view visible.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mContent)) {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setText(mContent);
        } else {
            mContentView.setVisibility(View.GONE);
        }

        if (mIsTwoBtn) {
            mTwoButtonContainer.setVisibility(View.VISIBLE);
            mSingleSumbitBtn.setVisibility(View.GONE);

            // A button whose title is empty keeps whatever text the layout gives it and has no
            // listener, so tapping it neither calls back nor dismisses.
            if (!TextUtils.isEmpty(mLeftButtonTitle)) {
                mLeftBtn.setText(mLeftButtonTitle);
                mLeftBtn.setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(mRightTitle)) {
                mRightBtn.setText(mRightTitle);
                mRightBtn.setOnClickListener(this);
            }
        } else {
            mTwoButtonContainer.setVisibility(View.GONE);
            mSingleSumbitBtn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mSumbitTitle)) {
                mSingleSumbitBtn.setText(mSumbitTitle);
                mSingleSumbitBtn.setOnClickListener(this);
            }
        }


        // Only the width is overridden here, using ScreenSizeUtils.getDefaultWidth(). The other
        // window attributes keep what the style and layout gave them.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenSizeUtils.getDefaultWidth();
        dialogWindow.setAttributes(lp);
    }


    public void show() {
        // The isShowing check turns repeated show calls into no-ops, and dismiss uses the same
        // guard the other way round.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

        }
    }


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Each branch calls the listener before dismissing, so the callback runs while the dialog is
     * still showing. Ids not matched here are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.lefttxt) {
            if (iClickListener != null) {
                iClickListener.onLeftClick(v);
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (id == ResourceIds2.righttxt) {
            if (iClickListener != null) {
                iClickListener.onRightClick(v);
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (id == ResourceIds2.single_sumbmit_btn) {
            if (iClickListener != null) {
                iClickListener.onSubmitClick(v);
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Exposes the content view so callers can change its text or look after construction. It is
     * GONE when no content was passed.
     */
    public TextView getContentView() {
        return mContentView;
    }
}
