package drawables;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class Drawables {
    public static int roundIcon = R.drawable.round_icon;
}
