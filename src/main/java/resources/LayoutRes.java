package resources;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutRes {
    public static int fragmentInvite = R.layout.fragment_invite;
}
