package account;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class AccountStrings {
    public static int captcha_empty = R.string.captcha_empty;
    public static int mobile_already_bound = R.string.mobile_already_bound;
    public static int mobile_invalid = R.string.mobile_invalid;
    public static int network_error = R.string.network_error;
    public static int verify_code_required = R.string.verify_code_required;
}
