/*
 * Holds registration form state for a screen behind RegisterView and runs two session API calls:
 * validateUserExist checks a login name and register creates the account. After a successful
 * registration, the returned user is marked as a remembered, successful login and saved through
 * UserManager. The screen is then closed and a register-success action is broadcast locally.
 * validatePassword checks input locally and returns a numeric code.
 */
package app.login;

import android.app.Activity;
import android.text.TextUtils;

import app.gson.ImageUtils;
import app.albedor.AppServices;
import app.albedor.TrackingService;
import app.session.SessionActions;
import app.session.SessionManager;
import broadcast.LocalBroadcastHelper;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.session.model.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

import user.UserManager;
import validation.Validator;

public class RegisterPresenter {

    public interface RegisterView {
        void validateUserOnExist();

        Activity getActivity();

        void validateUserExistOnNetworkError(String msg);

        void validateUserExistOnFailed(String msg);

        void validateUserOnNoExist();
    }

    private final RegisterView view;
    private final SessionManager api;

    private String userName;
    private String loginName;
    private String password;
    private String confirmPassword;
    private String token;
    private String captcha;
    private final List items;
    /**
     * Starts false and only becomes true when validateUserExist receives result 0.
     */
    private boolean agreed;

    public RegisterPresenter(RegisterView view){
        this.view = view;
        this.api = AppServices.getSession();
        this.items = new ArrayList();
        agreed = false;
    }

    public String getToken() {
        return this.token;
    }


    public String getPassword() {
        return this.password;
    }


    public String getUserName(){
        return userName;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public List getItems() {
        return this.items;
    }

    public String getConfirmPassword() {
        return this.confirmPassword;
    }

    public void startCountdown() {
        // Only forwards 1000 to the session API; no timer is kept here.
        api.clearPendingCallback(1000);
    }

    public void register() {
        String loginName = ImageUtils.decodeViaJni(getUserName());
        String conPassword = ImageUtils.decodeViaJni(getConfirmPassword());
        // The decoded user name fills the first and third arguments, the decoded confirm password
        // the second, and the stored raw password the fourth. The two nulls and the captcha come
        // after them.
        api.registerUser(loginName, conPassword, loginName, getPassword(), null, null, captcha, new ApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                TrackingService.init(view.getActivity());
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
            }

            @Override
            public void onSuccess(Object userEntity, int code, String message, String msgCode) {
                TrackingService.init(view.getActivity());
                // Any code other than 1 only toasts the server message and keeps the screen open.
                if(code != 1) {
                    ToastUtils.showLongToast(message);
                    return;
                }else {
                    //注册成功，关闭页面
                    ToastUtils.showLongToast("注册成功!");
                    UserEntity user = (UserEntity) userEntity;
                    user.setAuto(false);
                    user.setRememberLoginName(true);
                    // The saved user keeps the undecoded user name as its login name.
                    user.setLoginName(getUserName());
                    user.setType(2000);
                    user.setLoginStatus(UserEntity.LOGIN_STATUS_SUCCESS);
                    user.setSaveTime(System.currentTimeMillis());

                    // The user is saved before the screen finishes and the broadcast goes out, so
                    // it is already stored when the success action is sent.
                    UserManager.saveUser(user);
                    view.getActivity().finish();
                    LocalBroadcastHelper.sendAction(SessionActions.ACTION_REGISTER_SUCCESS);
                }

            }

            @Override
            public void onFailed(Object userEntity, int code, String message) {
                TrackingService.init(view.getActivity());
                ToastUtils.showLongToast(message);
            }
        });
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPassword(String newPassword) {
        this.password = newPassword;
    }

    public void setUserName(String userName) {
        // Empty input is ignored and the previous name is kept, so the name stays null if no
        // non-empty value has ever been set.
        if(!TextUtils.isEmpty(userName)){
            this.userName = userName;
        }
    }
    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    //-2 密码是空
    //-5 校验格式有错误， 长度限制在6-20个字符
    //-7 确认密码是空或输入密码不一致
    //0 校验通过
    public int validatePassword(String password, String confirmPassword){
        if (Validator.isEmpty(password)) {
            return -2;
        }
        // Length is checked before format, so abc gives -5 without consulting
        // Validator.isValidFormat.
        int length = password.length();
        if(length < 6 || length > 20){
            return -5;
        }
        if(!Validator.isValidFormat(password)){
            return -5;
        }
        // Once the password passes, an empty confirmation or a mismatch gives -7. For example,
        // abc123 against abc124 gives -7, and abc123 against abc123 gives 0 if the format check
        // passes.
        if(!Validator.isEmpty(confirmPassword)){
            if(!password.equals(confirmPassword)){
                return -7;
            }else {
                return 0;
            }
        }else {
            return -7;
        }
    }


    /**
     * 检测用户是否存在
     */
    public void validateUserExist(String loginName){
        api.validateUserExists(ImageUtils.decodeViaJni(loginName), new ApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                // Network errors go straight to the view without re-initialising tracking, unlike
                // the success path.
                view.validateUserExistOnNetworkError(vipAPIStatus.getMessage());
            }

            @Override
            public void onSuccess(Object result, int resultCode, String message, String msgCode) {
                TrackingService.init(view.getActivity());
                if(resultCode == 1 && result != null){
                    // 0 sets the agreement flag and calls validateUserOnExist, while 1 calls
                    // validateUserOnNoExist. Other values or codes make no view call.
                    int remobile = (Integer) result;
                    if(remobile == 0){
                        setAgreed(true);
                        view.validateUserOnExist();
                    }else if(remobile == 1){
                        view.validateUserOnNoExist();
                    }
                }
            }

            @Override
            public void onFailed(Object result, int resultCode, String message) {
                // Failures pass the server message to the view instead of toasting it here.
                view.validateUserExistOnFailed(message);
            }
        });
    }
}
