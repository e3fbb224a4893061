package app.res;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutRes {
    public static int fragment_user_center = R.layout.fragment_user_center;
}
