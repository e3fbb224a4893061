package res;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class StringRes {
    public static int aboutTitle = R.string.aboutTitle;
    public static int authoritySuccess = R.string.authoritySuccess;
    public static int bind_failed_message = R.string.bind_failed_message;
    public static int bind_failed_title = R.string.bind_failed_title;
    public static int bind_leave_message = R.string.bind_leave_message;
    public static int bind_login_button = R.string.bind_login_button;
    public static int bind_password_hint = R.string.bind_password_hint;
    public static int bind_title = R.string.bind_title;
    public static int bind_user_name_hint = R.string.bind_user_name_hint;
    public static int cancelText = R.string.cancelText;
    public static int challenge_title = R.string.challenge_title;
    public static int dialog_leave_button = R.string.dialog_leave_button;
    public static int dialog_negative_button = R.string.dialog_negative_button;
    public static int forget_password_title = R.string.forget_password_title;
    public static int networkError = R.string.networkError;
    public static int network_error_tip = R.string.network_error_tip;
    public static int payGuideTitle = R.string.payGuideTitle;
    public static int register_title = R.string.register_title;
}
