/*
 * Drives the forgotten-password flow for a screen behind ForgetPasswordView. checkUserExist
 * records the account and asks the session API whether it exists, the caller then fills the
 * setters, and submit sends the reset request. The new password is validated locally and the
 * result comes back as a numeric code. Both requests re-initialise TrackingService on every
 * callback path and show server messages as long toasts. submit also logs each outcome code
 * through EventTracker.
 */
package app.login;

import android.app.Activity;
import android.text.TextUtils;

import app.gson.ImageUtils;
import app.albedor.AppServices;
import app.albedor.TrackingService;
import app.res3.StringRes;
import app.session.SessionManager;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordPresenter {

    public interface ForgetPasswordView {
        Activity getActivity();

        void validateUserExistOnNoExist();

        void validateUserExistOnExist();
    }

    private final ForgetPasswordView view;
    private final SessionManager api;

    private String account;
    private String mobile;
    private String captcha;
    private String newPassword;
    /**
     * With scene 14, submit sends the captcha field in place of the decoded account.
     */
    private int scene;

    public ForgetPasswordPresenter(ForgetPasswordView view){
        this.view = view;
        this.api = AppServices.getSession();
    }

    //-1-密码是空,　-2-确认密码是空或输入密码不一致
    //-3 校验格式有错误， 长度限制在6-20个字符，不能全为数字或字母.
    //0 校验通过
    public int validateNewPassword(String newPassword, String confirmPassword){
        if (TextUtils.isEmpty(newPassword)) {
            return -1;
        }

        // An empty confirmation and a mismatch both map to -2, so the caller cannot tell the two
        // cases apart from the code.
        if(TextUtils.isEmpty(confirmPassword)){
            return -2;
        }else {
            if(!newPassword.equals(confirmPassword)){
                return -2;
            }else {
                try {
                    // Only letters and digits, 6 to 20 long, and neither all digits nor all
                    // letters. For example, abc123 gives 0, while 123456, abcdef and the
                    // 5-character abc12 all give -3.
                    String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(newPassword);
                    boolean isUser = m.matches();
                    if(isUser){
                        return 0;
                    }else {
                        return -3;
                    }
                }catch (Exception e){
                    return -3;
                }
            }
        }
    }


    public String getNewPassword() {
        return this.newPassword;
    }


    public String getAccount() {
        return this.account;
    }


    public String getMobile() {
        return this.mobile;
    }

    public String getCaptcha() {
        return this.captcha;
    }

    public int getScene() {
        return this.scene;
    }

    public void submit(String mobileCode) {
        final Activity activity = this.view.getActivity();
        // The account holds the raw login name stored by checkUserExist and is decoded only at
        // this point.
        final String resAccount = this.scene == 14 ? getCaptcha() : ImageUtils.decodeViaJni(getAccount());
        api.resetPassword(resAccount, mobileCode, getNewPassword(), getScene(), new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                TrackingService.init(activity);
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
                reportStatus(vipAPIStatus.getCode());
            }

            @Override
            public void onSuccess( Object result, int resultCode, String message) {
                TrackingService.init(activity);
                // Code 1 swaps the server message for the local success string and closes the
                // screen. Any other code toasts the server message and leaves the screen open.
                if (resultCode == 1) {
                    message = activity.getResources().getString(StringRes.resetPasswordSuccess);
                    //完成，退回上个页面
                    activity.finish();
                }
                ToastUtils.showLongToast(message);
                // Every success-path outcome is logged with its code, whether or not it is 1.
                reportStatus(resultCode);
            }

            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                TrackingService.init(activity);
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
                reportStatus(vipAPIStatus.getCode());
            }
        });
    }

    private void reportStatus(int resultCode) {
        JsonObject jo = new JsonObject();
        // The code is sent as a string, so 1 becomes {"code":"1"} in the logged JSON.
        jo.addProperty("code", String.valueOf(resultCode));
        EventTracker.logActivityWithParam("active_weixiangke_wxklogin_forget_password_status", jo.toString());
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    //检测用户是否存在
    public void checkUserExist(String loginName){
        // The raw name is stored before it is decoded, so a later submit decodes it itself.
        this.setAccount(loginName);
        loginName = ImageUtils.decodeViaJni(loginName);
        // Tracking is released before the request and re-initialised in each of the three
        // callbacks.
        TrackingService.release(this.view.getActivity());
        api.validateUserExists(loginName, new ApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                TrackingService.init(view.getActivity());
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
            }

            @Override
            public void onSuccess(Object result, int resultCode, String message, String msgCode) {
                TrackingService.init(view.getActivity());
                // The result is cast to Integer. 0 means no such user and 1 means the user exists;
                // any other value, or a code other than 1, makes no view call.
                if(resultCode == 1 && result != null){
                    int remobile = (Integer) result;
                    if(remobile == 0){
                        view.validateUserExistOnNoExist();
                    }else if(remobile == 1){
                        view.validateUserExistOnExist();
                    }
                }
            }

            @Override
            public void onFailed(Object result, int resultCode, String message) {
                TrackingService.init(view.getActivity());
                ToastUtils.showLongToast(message);
            }
        });
    }


}
