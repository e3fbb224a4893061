package sdkres;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class StringRes {
    public static int captcha_empty = R.string.captcha_empty;
    public static int get_verify_code = R.string.get_verify_code;
    public static int get_verify_code_first = R.string.get_verify_code_first;
    public static int network_error = R.string.network_error;
    public static int password_empty = R.string.password_empty;
    public static int phone_number_invalid = R.string.phone_number_invalid;
    public static int sms_code_sent = R.string.sms_code_sent;
    public static int username_empty = R.string.username_empty;
    public static int username_password_empty = R.string.username_password_empty;
    public static int verify_code_invalid = R.string.verify_code_invalid;
}
