package common;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class Images {
    public static int defaultIcon = R.drawable.default_icon;
}
