package resource;

import com.jalsalia.vswxk.R;

/**
 * Drawables from the app R class, held in static fields that are not final.
 */
public abstract class Drawables {
    public static int arrowMore = R.drawable.arrow_more;
}
