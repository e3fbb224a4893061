package res;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class ResourceIds4 {
    public static int couponCountdownDays = R.string.couponCountdownDays;
    public static int couponCountdownHms = R.string.couponCountdownHms;
    public static int couponTitleDefault = R.string.couponTitleDefault;
    public static int couponTitleWithName = R.string.couponTitleWithName;
}
