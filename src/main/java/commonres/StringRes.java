package commonres;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class StringRes {
    public static int getCodeFirstTip = R.string.getCodeFirstTip;
    public static int invalidCodeTip = R.string.invalidCodeTip;
    public static int networkErrorTip = R.string.networkErrorTip;
}
