/*
 * Shows a single-confirm dialog with an optional title and a message, given either as styled
 * Spanned text or as a plain string. Each constructor records its values and calls initView.
 * initView inflates the default or a caller-supplied layout, sizes the window and binds the
 * confirm button. A confirm click notifies the listener and closes the dialog.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsalia.vswxk.base.utils.ScreenUtils;

import app.res3.StyleRes;

/**
 * 通用Dialog实现类
 */
public class CustomSimpleDialog implements View.OnClickListener {
    private Dialog dialog;
    private String title;
    private String mContentTxt;
    private Spanned dialogContent;
    private Context context;
    private ViewClickListener iClickListener;
    private TextView mtitleView;
    private TextView mContentView;
    /**
     * Zero (the value left by the first two constructors) or any negative value selects the
     * built-in layout. A custom layout must contain the title, content and confirm-button ids that
     * initView looks up.
     */
    private int mLayoutResId;

    public interface ViewClickListener {
        void onViewClick(View view);
    }

    public CustomSimpleDialog(Context context, String title, Spanned dialogContent, ViewClickListener iClickListener) {
        this.iClickListener = iClickListener;
        this.title = title;
        this.dialogContent = dialogContent;
        initView(context);
    }

    public CustomSimpleDialog(Context context, String title, String mContentTxt, ViewClickListener iClickListener) {
        this.iClickListener = iClickListener;
        this.title = title;
        this.mContentTxt = mContentTxt;
        initView(context);
    }

    public CustomSimpleDialog(Context context, String title, String mContentTxt, int layoutId, ViewClickListener iClickListener) {
        this.iClickListener = iClickListener;
        this.title = title;
        this.mContentTxt = mContentTxt;
        this.mLayoutResId = layoutId;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(mLayoutResId <= 0 ? ResourceIds3.customSimpleDialog : mLayoutResId, null);
        dialog = new Dialog(context, StyleRes.dialogStyle);
        dialog.getWindow().setContentView(view);
        mtitleView = (TextView) view.findViewById(ResourceIds2.simpleDialogTitle);
        mContentView = (TextView) view.findViewById(ResourceIds2.simpleDialogContent);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the screen width minus 70 dp, leaving 35 dp on each side; for example, a
        // 1080 px screen at 3x density gives 1080 - 210 = 870 px.
        lp.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(70.0F);
        dialogWindow.setAttributes(lp);
        //添加事件
        view.findViewById(ResourceIds2.confirmButton).setOnClickListener(this);
        // An empty title collapses the title view with GONE, so it takes no space above the
        // content.
        if (!TextUtils.isEmpty(title)) {
            mtitleView.setText(title);
            mtitleView.setVisibility(View.VISIBLE);
        } else {
            mtitleView.setVisibility(View.GONE);
        }


        // Styled content takes precedence over plain text; if both are empty, the content view
        // keeps the layout's text.
        if (!TextUtils.isEmpty(dialogContent)) {
            mContentView.setText(dialogContent);
        } else if (!TextUtils.isEmpty(mContentTxt)) {
            mContentView.setText(mContentTxt);
        }

    }

    /**
     * Exposes the message view so callers can change it after construction.
     */
    public TextView getContentView() {
        return mContentView;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs first, then the dialog is dismissed if it is still showing.
        if (v.getId() == ResourceIds2.confirmButton) {
            if (iClickListener != null) {
                iClickListener.onViewClick(v);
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

    /**
     * Controls whether a tap outside the dialog window cancels it.
     */
    public void setCanceleTouchOutside(boolean cancelOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOutside);
        }

    }

}
