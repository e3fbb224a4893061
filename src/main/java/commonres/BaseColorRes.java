package commonres;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class BaseColorRes {
    public static int accentColor = R.color.accentColor;
}
