/*
 * Wraps a Dialog around a CaptchaCheckView to gate a login step on an image captcha.
 * requestCheckLevel asks the check view about the phone: a low-level result clears captchaCode,
 * closes the dialog and calls the caller's callback, while an image-captcha result shows the
 * dialog. Confirm reads the typed captcha, shows a toast when it is empty and otherwise calls the
 * same callback, so the caller then reads it through getCaptchaCode. Cancel only dismisses.
 */
package com.synerel.sdk.session.common.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.synerel.sdk.base.utils.ToastUtils;

import res.R;

public class VipLoginCaptchaDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private CaptchaCheckView captchaCheckView;
    private String phone;
    /**
     * Set on confirm from the check view; reset to null on the low-level path, so callers can tell
     * the two callback routes apart.
     */
    private String captchaCode;
    private int imageType;
    private TextView mErrorTip;

    private CaptchaCheckView.LowLevelCallback callback;
    private int checkType;
    protected View captcha_layout;

    public VipLoginCaptchaDialog(Context context, String phone, int imageType, int checkType, CaptchaCheckView.LowLevelCallback callback) {
        this.phone = phone;
        this.imageType = imageType;
        this.callback = callback;
        this.checkType = checkType;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.vip_sdk_session_login_captcha_dialog, null);
        dialog = new Dialog(context, R.style.vip_sdk_dialog);
        dialog.getWindow().setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The dialog takes 80% of the screen width, truncated; 1080 px gives 864.
        lp.width = (int) (dm.widthPixels * 0.80);
        window.setAttributes(lp);
        captcha_layout = view.findViewById(R.id.captcha_layout);
        captchaCheckView = new CaptchaCheckView(context, captcha_layout);

        view.findViewById(R.id.captcha_cancel).setOnClickListener(this);
        view.findViewById(R.id.captcha_confirm).setOnClickListener(this);
        mErrorTip = (TextView) view.findViewById(R.id.verify_code_error);
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public boolean isGetCaptchaSuccess() {
        if (captchaCheckView != null) {
            return captchaCheckView.getCaptchaSuccess();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.captcha_cancel) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (id == R.id.captcha_confirm) {
            // Confirm does not dismiss the dialog; the caller closes it through setDialogShow or
            // retries through requestImageCaptchaWhenFailed.
            captchaCode = captchaCheckView.getInputCaptcha();
            if (TextUtils.isEmpty(captchaCode)) {
                ToastUtils.showLongToastResId(R.string.captcha_tip);
            } else {
                callback.onLowLevel();
            }
        }
    }

    public void requestCheckLevel() {
        captchaCheckView.requestCheckMobileLevel(phone, 4, imageType, new CaptchaCheckView.LowLevelCallback() {
            @Override
            public void onLowLevel() {
                captchaCode = null;
                // With no callback the low-level result is ignored and the dialog keeps its
                // current state.
                if (callback != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    callback.onLowLevel();
                }
            }
        }, new CaptchaCheckView.ImageCaptchaCallback() {
            @Override
            public void onImageCaptcha(String imgUrl) {
                // Shown only if not already visible, so repeated image results do not call show
                // again.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void requestImageCaptchaWhenFailed() {
        if (captchaCheckView != null) {
            // Clearing the old captcha first lets the fresh check decide again between the
            // callback and showing the dialog.
            captchaCheckView.clearCaptcha();
            requestCheckLevel();
        }
    }

    public void setDialogShow(boolean show) {
        if (show) {
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    public void setErrorTipVisible(boolean visible) {
        if (mErrorTip != null) {
            mErrorTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only affects the next requestCheckLevel call; a check already in progress keeps the earlier
     * phone.
     */
    public void setUserName(String phone) {
        this.phone = phone;
    }
}
