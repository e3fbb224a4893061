package strings;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class StringRes {
    public static int network_error_tip = R.string.network_error_tip;
    public static int privacy_policy_url = R.string.privacy_policy_url;
    public static int recommend_setting_desc = R.string.recommend_setting_desc;
}
