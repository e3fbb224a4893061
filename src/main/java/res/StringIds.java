package res;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class StringIds {
    public static int toast_string_server_error = R.string.toast_string_server_error;
    public static int wallet_withdraw_method_change = R.string.wallet_withdraw_method_change;
}
