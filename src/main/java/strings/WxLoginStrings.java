package strings;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class WxLoginStrings {
    public static int authDenied = R.string.authDenied;
    public static int cancelled = R.string.cancelled;
    public static int failed = R.string.failed;
}
