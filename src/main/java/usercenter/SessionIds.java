package usercenter;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class SessionIds {
    public static int lvBank = R.id.lvBank;
}
