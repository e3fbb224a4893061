/*
 * Shows the full-screen result dialog after a one-click registration: the formatted registration
 * time, a tip and the avatar from a QuickLoginResult. Its close and confirm buttons report to a
 * ClickDialogListener and then dismiss the dialog. Views are looked up in onCreate, which then
 * fills them from the result passed to the constructor.
 */
package com.jalsalia.vswxk.captcha.view;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsalia.vswxk.base.utils.DateUtils2;
import com.jalsalia.vswxk.captcha.model.QuickLoginResult;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;

import app.image.FrescoHelper;

import com.jalsalia.vswxk.commons.utils.NumberUtils;

public class ISPRegisterDialog extends Dialog {

    private final ClickDialogListener clickDialogListener;
    private final QuickLoginResult quickLoginResult;

    private VipImageView auto_top_avatar;
    private TextView auto_top_tip;
    private TextView registerText ;

    /**
     * Only stores its arguments, and views are created later in onCreate.
     */
    public ISPRegisterDialog(Context context, ClickDialogListener clickDialogListener, QuickLoginResult quickLoginResult) {
        super(context, StyleRes.common_dialog);
        this.clickDialogListener = clickDialogListener;
        this.quickLoginResult = quickLoginResult;
    }

    /**
     * Runs after setContentView in onCreate. It fills the screen, removes background dimming and
     * uses the dialog_background color.
     */
    protected void initWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawableResource(ColorRes.dialog_background);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.isp_register_dialog);
        initWindow();

        auto_top_avatar = findViewById(ResourceIds2.auto_top_avatar);
        auto_top_tip = findViewById(ResourceIds2.auto_top_tip);
        registerText = findViewById(ResourceIds2.register_time_text);

        View tvConfirm = findViewById(ResourceIds2.register_confirm);

        // The listener is optional, and the dialog is dismissed whether one is set or not.
        findViewById(ResourceIds2.register_close).setOnClickListener(v -> {
            if (clickDialogListener != null) {
                clickDialogListener.onClose();
            }
            dismiss();
        });

        // As with close, the callback runs before dismiss.
        tvConfirm.setOnClickListener(v -> {
            if (clickDialogListener != null) {
                clickDialogListener.onConfirm();
            }
            dismiss();
        });

        setData(quickLoginResult);
    }

    /**
     * Needs the views found in onCreate, so it can only be called after the dialog has been
     * created. A null result leaves every view unchanged.
     */
    public void setData(QuickLoginResult quickLoginResult){
        if(quickLoginResult != null){
            if(!TextUtils.isEmpty(quickLoginResult.createTime)) {
                // createTime is parsed with NumberUtils.parseLong and then formatted by
                // DateUtils2.formatDay before display.
                registerText.setText("注册时间：" + (DateUtils2.formatDay(NumberUtils.parseLong(quickLoginResult.createTime))));
                registerText.setVisibility(View.VISIBLE);
            }else{
                registerText.setVisibility(View.GONE);
            }

            // An empty tip hides the text view, so no stale tip stays visible.
            if(!TextUtils.isEmpty(quickLoginResult.tip)) {
                auto_top_tip.setText(quickLoginResult.tip);
                auto_top_tip.setVisibility(View.VISIBLE);
            }else{
                auto_top_tip.setVisibility(View.GONE);
            }

            // The avatar is requested on every call with a non-null result, whatever avatarUrl
            // holds.
            FrescoHelper.urlRequest(quickLoginResult.avatarUrl).into(auto_top_avatar);
        }
    }

    /**
     * Receives the two button actions, and each is followed by dismissal of the dialog.
     */
    public interface ClickDialogListener {
        void onClose();

        void onConfirm();
    }
}
