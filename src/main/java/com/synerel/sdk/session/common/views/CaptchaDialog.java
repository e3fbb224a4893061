/*
 * Wraps a CaptchaCheckView in a dialog with cancel and confirm buttons and an error tip. The
 * dialog is never shown directly: requestCheckLevel asks for a captcha image, and the dialog opens
 * only when an image arrives. Confirm sends the typed code for checking. Success or a code-100
 * reply dismisses the dialog and notifies the caller's LowLevelCallback, while a failure or
 * level-required reply fetches a new image.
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

import app.gson.ImageUtils;

import app.res3.IdRes2;
import app.res3.LayoutRes;
import app.res3.StringRes;
import app.res3.StyleRes;

import com.synerel.sdk.base.utils.ToastUtils;

public class CaptchaDialog implements View.OnClickListener {
    protected View captcha_layout;

    private CaptchaCheckView captchaCheckView;
    private String mobile;
    private String mobileHash;
    private String inputMobile; // 如果存在则使用其获得mobileHash用以请求验证
    private Dialog dialog;
    private CaptchaCheckView.LowLevelCallback callback;
    /**
     * Last code read from the input on confirm; set to null when the level check answers with code
     * 100.
     */
    private String captchaCode; 
    private int imageType;
    private Context context;
    private TextView mErrorTip;
    private int checkType; // 检测验证码的类型

    /**
     * @param mobileHash 用以获取验证码
     * @param inputMobile 如果存在则使用其获得mobileHash用以请求验证 ---- 可以为null
     * @param callback 验证结果的回调
     * @param imageType 获取图形验证码的类型
     * @param checkType 验证验证码是否正确的类型
     */
    public CaptchaDialog(Context context, String mobile, String mobileHash, String inputMobile, int imageType, int checkType, CaptchaCheckView.LowLevelCallback callback) {
        this.mobile = mobile;
        this.mobileHash = mobileHash;
        this.inputMobile = inputMobile;
        this.imageType = imageType;
        this.callback = callback;
        this.checkType = checkType;
        init(context);

    }

    /**
     * Sizes the window to 80% of screen width; on a 1080-pixel-wide screen that is (int)(1080 *
     * 0.80) = 864 pixels.
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(LayoutRes.captcha_dialog, null);
        dialog = new Dialog(context, StyleRes.captcha_dialog_style);
        dialog.getWindow().setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * 0.80);
        lp.width = width;

        // The width only takes effect once the modified attributes are written back.
        window.setAttributes(lp);

        captcha_layout = view.findViewById(IdRes2.captcha_layout);
        captchaCheckView = new CaptchaCheckView(context, captcha_layout);
        view.findViewById(IdRes2.cancel_btn).setOnClickListener(this);
        view.findViewById(IdRes2.confirm_btn).setOnClickListener(this);
        mErrorTip = (TextView) view.findViewById(IdRes2.error_tip);
    }

    private void requestCheckCaptcha() {
        // Checks against mobileHash with checkType through the overload that marks the mobile as
        // hashed.
        captchaCheckView.requestCheckCaptcha(mobileHash, checkType, captchaCode, new CaptchaCheckView.CheckCaptchaCallback() {

            @Override
            public void onSuccess() {
                mErrorTip.setVisibility(View.GONE);
                // With a null callback the dialog stays open even after a successful check.
                if (callback != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    callback.onLowLevel();
                }
            }

            @Override
            public void onLevelRequired() {
                // Shows the error tip, then fetches a fresh image; onFail below does the same but
                // hides the tip.
                mErrorTip.setVisibility(View.VISIBLE);
                captchaCheckView.clearCaptcha();
                requestCheckLevel();
            }

            @Override
            public void onFail() {
                mErrorTip.setVisibility(View.GONE);
                captchaCheckView.clearCaptcha();
                requestCheckLevel();
            }
        });
    }

    public String getCaptchaCode() {
        return captchaCode;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.cancel_btn) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (id == IdRes2.confirm_btn) {
            captchaCode = captchaCheckView.getInputCaptcha();
            // Empty or whitespace-only input stops here with a prompt and no request.
            if (TextUtils.isEmpty(captchaCode)) {
                ToastUtils.showLongToastResId(StringRes.input_captcha_code);
                return;
            }
            requestCheckCaptcha();
        }
    }

    public void requestCheckLevel() {
        // Prefers inputMobile passed through ImageUtils.decodeViaJni, and falls back to mobileHash
        // when inputMobile is null or empty.
        String mobile = !TextUtils.isEmpty(inputMobile)
                ? ImageUtils.decodeViaJni(inputMobile)
                : mobileHash;
        // Passes a fixed type of 4; imageType selects the captcha image.
        captchaCheckView.requestCheckMobileLevel(mobile, 4, imageType, new CaptchaCheckView.LowLevelCallback() {

            @Override
            public void onLowLevel() {
                // On a code-100 reply the stored code is dropped before dismissing and notifying.
                captchaCode = null;
                if (callback != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    callback.onLowLevel();
                }
            }
        }, new CaptchaCheckView.ImageCaptchaCallback() {

            @Override
            public void onImageCaptcha(String base64Image) {
                // Showing happens only on image arrival and is skipped if already visible, so
                // refreshes do not re-show it.
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        });
    }
}
