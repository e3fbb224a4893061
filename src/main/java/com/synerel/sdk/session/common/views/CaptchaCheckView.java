/*
 * Drives an image-captcha block inside a given parent view: it fetches a captcha image for a
 * mobile number or its hash, shows it, and submits the typed code for checking.
 * requestCheckMobileLevel must run first, because it stores the mobile value, image type and
 * callbacks that requestSendImageCaptcha and the refresh button later reuse. Each network call
 * pauses TrackingService with release, and every callback re-inits it. getCaptchaSuccess records
 * whether the last image fetch returned code 1 and is reset before each fetch.
 */
package com.synerel.sdk.session.common.views;

import app.gson.ImageUtils;

import util.base64.Base642;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import app.res3.IdRes2;
import app.res3.StringRes;

import app.session.SessionManager;

import validation.Validator;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;

/**
 * 图像验证类
 */
public class CaptchaCheckView implements View.OnClickListener {

    private ImageView captchaStateImg;
    private ImageView captchaImg;
    private EditText captchaEdit;
    private View refreshBtn;
    protected SessionManager mSessionController = AppServices.getSession();
    private ViewGroup parentView;
    /**
     * Set true only when an image fetch returns code 1; cleared by clearCaptcha and at the start
     * of each fetch.
     */
    private boolean getCaptchaSuccess = false;
    /**
     * Image type passed to sendImageCaptcha; requestCheckMobileLevel sets it from its imgType
     * argument, not its type argument.
     */
    private int type;
    private Context context;
    private Resources mRs;

    private String mobileHash;
    private String inputMobile;
    /**
     * True when the last value given to requestCheckMobileLevel failed the mobile-number check, so
     * it is sent as a hash unchanged.
     */
    private boolean isMobileHash;

    private LowLevelCallback onLowLevelCallback;
    private ImageCaptchaCallback onGetImageCaptchaCallback;

    /**
     * With a null parentView the widget fields stay null, so every method that touches a widget
     * requires a non-null parentView.
     */
    public CaptchaCheckView(Context context, View parentView) {
        this.context = context;
        this.parentView = (ViewGroup) parentView;
        mRs = context.getResources();
        if (parentView != null) {
            initView();
        }
    }

    /**
     * The layout under parentView must contain all four ids; the refresh button re-requests the
     * image through onClick.
     */
    private void initView() {
        captchaImg = (ImageView) parentView.findViewById(IdRes2.captcha_img);
        captchaEdit = (EditText) parentView.findViewById(IdRes2.captcha_edit);
        captchaStateImg = (ImageView) parentView.findViewById(IdRes2.captcha_state_img);
        refreshBtn = parentView.findViewById(IdRes2.btn_refresh_iv);
        refreshBtn.setOnClickListener(this);
    }

    public void clearCaptcha() {
        getCaptchaSuccess = false;
    }

    public boolean getCaptchaSuccess() {
        return getCaptchaSuccess;
    }

    /**
     * Trimming makes a whitespace-only entry read as empty.
     */
    public String getInputCaptcha() {
        return captchaEdit.getText().toString().trim();
    }

    public String getInputMobile() {
        return inputMobile;
    }

    public String getMobileHash() {
        return mobileHash;
    }

    public boolean isGetCaptchaSuccess() {
        return getCaptchaSuccess;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.btn_refresh_iv) {
            requestSendImageCaptcha();
        }
    }

    /**
     * Defaults isHashMobile to true.
     */
    public void requestCheckCaptcha(String inputMobile, int imgType, String code, CheckCaptchaCallback callback) {
        requestCheckCaptcha(inputMobile, imgType, code, true, callback);
    }

    /**
     * Outcomes come mostly through onFailed, by code. 0 clears the input and reports success, 2004
     * calls onLevelRequired, 2002 or 2003 call onFail and toast, and 2005 only toasts. Any other
     * code only re-inits tracking. onSuccess only toasts and never calls the callback.
     */
    public void requestCheckCaptcha(String inputMobile, final int imgType, String code, boolean isHashMobile, final CheckCaptchaCallback callback) {
        TrackingService.release(context);
        mSessionController.checkCaptcha(inputMobile, code, imgType, isHashMobile, new ApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                TrackingService.init(context);
                // Replaces the exception message with the localized no-network text before
                // toasting it.
                exception.message(mRs.getString(StringRes.exception_network_not_available));
                ToastUtils.showLongToast(exception.getMessage());
            }

            @Override
            public void onSuccess(Object obj, int code, String msg, String originResponse) {
                ToastUtils.showLongToast(msg);
                TrackingService.init(context);
            }

            @Override
            public void onFailed(Object obj, int code, String msg) {
                TrackingService.init(context);
                switch (code) {
                    case 2005:
                        ToastUtils.showLongToast(msg);
                        break;
                    case 2004:
                        callback.onLevelRequired();
                        break;
                    case 2002:
                    case 2003:
                        callback.onFail();
                        ToastUtils.showLongToast(msg);
                        break;
                    case 0:
                        captchaEdit.setText("");
                        callback.onSuccess();
                        break;
                }
            }
        });
    }

    /**
     * Overload with no image-captcha callback.
     */
    public void requestCheckMobileLevel(String inputMobile, int type, int imgType, LowLevelCallback callback) {
        requestCheckMobileLevel(inputMobile, type, imgType, callback, null);
    }

    /**
     * @param inputMobile 手机号或手机号加密结果
     * @param onGetImageCaptchaCallback 调用requestSendImageCaptcha后，可能需要显示图形验证码，并以此作为回调
     */
    public void requestCheckMobileLevel(String inputMobile, int type, int imgType,  LowLevelCallback callback, ImageCaptchaCallback onGetImageCaptchaCallback) {
        // Only the matching field is overwritten, so the other keeps its earlier value;
        // requestSendImageCaptcha chooses between them with isMobileHash.
        isMobileHash = !Validator.isMobileNumber(inputMobile);
        if (isMobileHash) {
            this.mobileHash = inputMobile;
        } else {
            this.inputMobile = inputMobile;
        }
        this.type = imgType;
        this.onLowLevelCallback = callback;
        // These replace any callbacks from an earlier call, including with null.
        this.onGetImageCaptchaCallback = onGetImageCaptchaCallback;
        requestSendImageCaptcha();
    }

    /**
     * Uses the hash as is, or passes the plain input through ImageUtils.decodeViaJni. If the
     * result is empty, the whole parent view is hidden and no request is made.
     */
    public void requestSendImageCaptcha() {
        String mobile;
        if (isMobileHash) {
            mobile = mobileHash;
        } else {
            mobile = ImageUtils.decodeViaJni(inputMobile);
        }
        if (TextUtils.isEmpty(mobile)) {
            parentView.setVisibility(View.GONE);
            return;
        }
        clearCaptcha();
        TrackingService.release(context);
        mSessionController.sendImageCaptcha(mobile, type, new ApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                TrackingService.init(context);
                exception.message(mRs.getString(StringRes.exception_network_not_available));
                ToastUtils.showLongToast(exception.getMessage());
            }

            @Override
            public void onSuccess(Object obj, int code, String retmsg, String originResponse) {
                TrackingService.init(context);
                // Code 1 shows the block and the new image; code 100 skips the image and calls
                // onLowLevel. Other codes do nothing further.
                if (code == 1) {

                    parentView.setVisibility(View.VISIBLE);
                    getCaptchaSuccess = true;

                    // The payload must be a String. It is decoded to bytes for the bitmap, and the
                    // same string is handed to onImageCaptcha.
                    String data = (String) obj;
                    // 解码
                    byte[] bitmapArray = Base642.decode(data);
                    // 生成bitmap
                    Bitmap curImage = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    captchaImg.setImageBitmap(curImage);
                    // Clears the previous entry so it is not checked against the new image.
                    captchaEdit.setText("");

                    if (onGetImageCaptchaCallback != null) {
                        onGetImageCaptchaCallback.onImageCaptcha(data);
                    }

                } else if (code == 100) {
                    if (onLowLevelCallback != null) {
                        onLowLevelCallback.onLowLevel();
                    }
                }
            }

            @Override
            public void onFailed(Object obj, int code, String msg) {
                TrackingService.init(context);
                // Fetch failures only toast; getCaptchaSuccess stays false from the reset before
                // the request.
                ToastUtils.showLongToast(msg);
            }
        });
    }

    public void setInputMobile(String inputMobile) {
        this.inputMobile = inputMobile;
    }

    public void setMobileHash(String mobileHash) {
        this.mobileHash = mobileHash;
    }

    /**
     * Requires a non-null parentView.
     */
    public void setVisibility(int visibility) {
        parentView.setVisibility(visibility);
    }

    public interface CheckCaptchaCallback {
        void onLevelRequired();

        void onFail();

        void onSuccess();
    }

    public interface LowLevelCallback {
        void onLowLevel();
    }

    public interface ImageCaptchaCallback {
        void onImageCaptcha(String data);
    }
}
