/*
 * Dialog subclass that puts a caller-supplied view inside a container of a fixed layout and adds a
 * cancel button. The view and the listener come only from the three-argument constructor. onCreate
 * runs when the dialog is first created; it sets the layout, finds the container and the button,
 * appends the view and wires the button to onClick.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 不规则弹框
 *
 */

public class IrregularDialog extends Dialog implements View.OnClickListener {

    private ImageButton cancel;
    private LinearLayout mBg;
    private View view;
    private IrregularDialogListener clickCallBack;

    public IrregularDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Uses a translucent, title-less theme. The cancelable flag set here is overwritten with false
     * in onCreate.
     */
    public IrregularDialog(@NonNull Context context, View view, IrregularDialogListener clickCallBack) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.view = view;
        this.clickCallBack = clickCallBack;
        setCancelable(true);
    }

    public IrregularDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public IrregularDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void addView(View view){
        mBg.addView(view);
    }

    private void initView() {
        mBg = (LinearLayout) findViewById(ResourceIds2.fl_bg);
        cancel = (ImageButton) findViewById(ResourceIds2.ib_cancel);
    }

    private void setListener() {
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is told before dismiss runs, so it sees the dialog still open.
        if (v.getId() == ResourceIds2.ib_cancel) {
            if (null != clickCallBack) {
                clickCallBack.onCancelClick(v);
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.irregular_dialog);
        // After this the back key no longer cancels the dialog, which leaves the cancel button as
        // the in-dialog way to close it.
        setCancelable(false);
        initView();
        // Dialogs built with the other constructors have no view to add and no listener.
        if (null != view) {
            addView(view);
        }
        setListener();
    }

    public interface IrregularDialogListener {
        void onCancelClick(View v);

        void onExtraClick(View v);
    }
}
