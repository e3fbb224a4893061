/*
 * Bottom-anchored, full-width dialog offering three login options and a cancel row, with two
 * divider views between the options. initView inflates the layout, stops outside taps from closing
 * the dialog, wires all four rows to onClick and applies the current hide flags once. The
 * setCloseX setters only change flags, so updateItem must be called after them for the rows to
 * disappear. setOpenConvert, by contrast, swaps the label of the middle option at once.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsalia.vswxk.base.utils.ScreenUtils;

import app.res3.StyleRes;

/**
 * 登录弹窗
 *
 */
public class OtherLoginDialog implements View.OnClickListener {

    private Dialog dialog;
    private OtherLoginListener iClickListener;
    private TextView mContentView;
    private TextView mVipLogin;
    private TextView mWxkLogin;
    private TextView mWechatLogin;
    private TextView mCancleBtn;

    private Context context;
    private View mDiv1;
    private View mDiv2;

    /**
     * All hide flags start false, so the first updateItem inside initView hides nothing.
     */
    private boolean isCloseVipLogin = false;
    private boolean isCloseWxkLogin = false;
    private boolean isCloseWechatLogin = false;
    private boolean isOpenConvert = false;

    public OtherLoginDialog(Context context, OtherLoginListener iClickListener) {
        this.iClickListener = iClickListener;
        initView(context);
    }

    public interface OtherLoginListener {
        void onVipLoginClick();

        void onWxkLoginClick();

        void onWechatLoginClick();
    }

    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(ResourceIds3.dialog_other_login, null);
        dialog = new Dialog(context, StyleRes.full_dialog_style);
        Window window = dialog.getWindow();
        window.setContentView(root);

        mVipLogin = (TextView) root.findViewById(ResourceIds2.vip_login_touch);
        mWxkLogin = (TextView) root.findViewById(ResourceIds2.wxk_login_touch);
        mWechatLogin = (TextView) root.findViewById(ResourceIds2.wechat_login_touch);

        mCancleBtn = (TextView) root.findViewById(ResourceIds2.close_login_touch);

        mDiv1 = root.findViewById(ResourceIds2.div1_view);
        mDiv2 = root.findViewById(ResourceIds2.div2_view);

        mCancleBtn = (TextView) root.findViewById(ResourceIds2.close_login_touch);

        // Runs after the dialog is created, because the setter skips a null dialog.
        setCanceleTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;

        lp.width = ScreenUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);


        mVipLogin.setOnClickListener(this);
        mWxkLogin.setOnClickListener(this);
        mWechatLogin.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);

        updateItem();
    }


    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void setCanceleTouchOutside(boolean canceleTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceleTouchOutside);
        }
    }

    public void setCloseVipLogin(boolean closeVipLogin) {
        isCloseVipLogin = closeVipLogin;
    }

    public void setCloseWxkLogin(boolean closeWxkLogin) {
        isCloseWxkLogin = closeWxkLogin;
    }

    public void setCloseWechatLogin(boolean closeWechatLogin) {
        isCloseWechatLogin = closeWechatLogin;
    }

    /**
     * Changes only the text. Whether that row is shown is still governed by its hide flag.
     */
    public void setOpenConvert(boolean openConvert) {
        isOpenConvert = openConvert;
        if (isOpenConvert) {
            mWxkLogin.setText("示例商城手机注册登录");
        } else {
            mWxkLogin.setText("示例平台账号登录");
        }
    }

    /**
     * Only ever hides views, so resetting a flag to false and calling this again does not bring a
     * row back. Dividers follow the remaining rows. For example, hiding wxk and wechat hides div2
     * in the second branch and div1 in the third, leaving the vip row alone without dividers.
     * Hiding only wechat hides div2 and keeps div1.
     */
    public void updateItem() {
        if (isCloseVipLogin) {
            mVipLogin.setVisibility(View.GONE);
            mDiv1.setVisibility(View.GONE);
        }
        if (isCloseWxkLogin) {
            mWxkLogin.setVisibility(View.GONE);
            mDiv2.setVisibility(View.GONE);
        }
        if (isCloseWechatLogin){
            mWechatLogin.setVisibility(View.GONE);
            if (!isCloseWxkLogin){
                mDiv2.setVisibility(View.GONE);
            } else if (!isCloseVipLogin){
                mDiv1.setVisibility(View.GONE);
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each option tap calls its listener method. The cancel row has no callback and, like
        // every row here, falls through to the dismiss below.
        int id = v.getId();
        if (id == ResourceIds2.vip_login_touch) {
            if (iClickListener != null) {
                iClickListener.onVipLoginClick();
            }
        } else if (id == ResourceIds2.wxk_login_touch) {
            if (iClickListener != null) {
                iClickListener.onWxkLoginClick();
            }
        }
        else if (id == ResourceIds2.wechat_login_touch) {
            if (iClickListener != null) {
                iClickListener.onWechatLoginClick();
            }
        }
        // Reached on every click, so any choice closes the dialog after its callback returns.
        dismiss();
    }
}
