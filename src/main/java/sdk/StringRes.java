package sdk;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class StringRes {
    public static int changePhoneTitle = R.string.changePhoneTitle;
}
