package loginres;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class StringRes {
    public static int password_empty_tip = R.string.password_empty_tip;
    public static int username_empty_tip = R.string.username_empty_tip;
    public static int username_password_empty_tip = R.string.username_password_empty_tip;
}
