/*
 * Dialog that slides up from the bottom at full screen width and content height. Each onStart
 * calls init, so the cancelable flag, bottom gravity, size and animation style are reapplied every
 * time the dialog is shown, replacing any window changes made in between. The one-argument
 * constructor uses the GenealDialog theme.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jalsalia.vswxk.R;

/**
 * 从底部弹出的Dialog
 * 最基本的设置
 */
public class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(@NonNull Context context) {
        super(context, R.style.GenealDialog);
    }

    public BaseBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        init();
    }

    public void init(){
        setCancelable(true);
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.dialog_bottom_style); //添加动画
    }

}
